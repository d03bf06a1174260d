/*
 * Holds request helpers and the JSON models for the customer-service calls: random strings, MD5
 * hex digests and second timestamps feed the signed requests, and one Moshi instance reads and
 * writes the data classes below.
 */
package com.tb.topbetgaming.utils

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.security.MessageDigest

object StringUtils {

    private val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')

    /**
     * Each character is drawn from 62 letters and digits; a length of 0 or less gives no
     * characters.
     */
    fun generateRandomString(length: Int): String = (1..length).map { chars.random() }.joinToString("")

    // Writes Kotlin data classes with their fields in declared order, as the signatures need.
    fun getMoshiBuilder(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * Lowercase hex, two digits per byte, so the result always has 32 characters; a byte of -1
     * prints as ff.
     */
    fun toMd5(input: String): String =
        MessageDigest.getInstance("MD5").digest(input.toByteArray()).joinToString("") { "%02x".format(it) }

    // Unix time in seconds.
    fun getCurrentTenDigitTimestamp(): Long = System.currentTimeMillis() / 1000

    fun getCurrentTenDigitTimestampNew(): Long = getCurrentTenDigitTimestamp()

    /**
     * Serialized in this order it reads {"language":1,"random":"ab"}, the text the backend hashes
     * for the types and group calls.
     */
    data class GeneralRequestModel(val language: Int, val random: String)

    data class CustomerServiceRequestBodyNew(val language: Int, val random: String, val typeId: Int)

    data class GetCustomerServiceListRequest(val timestamp: Long, val random: String, val signature: String, val typeId: Int)

    data class CustomerServiceTypeListRequestResult(val data: ArrayList<CustomerServiceTypeItem>)

    data class CustomerServiceTypeItem(val id: Int, val name: String?)

    data class CustomerServiceGroupRequestResult(val data: CustomerServiceGroup?)

    data class CustomerServiceGroup(val url: String?, val mainTitle: String?, val subTitle: String?)

    data class GetCustomerServiceListRequestResult(val data: ArrayList<CustomerServiceItem>)

    data class CustomerServiceItem(val name: String?, val link: String?)
}
