/*
 * Declares three POST calls, each resolved against the client's base URL; CustomerServiceBackend
 * picks its answer by the path's last segment.
 */
package com.tb.topbetgaming.customerservice.api

import com.tb.topbetgaming.utils.StringUtils
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("customer-service/types")
    fun getCustomerServiceTypes(@Body body: RequestBody): Call<StringUtils.CustomerServiceTypeListRequestResult>

    @POST("customer-service/group")
    fun getCustomerServiceGroup(@Body body: RequestBody): Call<StringUtils.CustomerServiceGroupRequestResult>

    /**
     * Unlike the other two, this body is a data class turned into JSON by the converter.
     */
    @POST("customer-service/list")
    fun getCustomerServiceList(@Body body: StringUtils.GetCustomerServiceListRequest): Call<StringUtils.GetCustomerServiceListRequestResult>
}
