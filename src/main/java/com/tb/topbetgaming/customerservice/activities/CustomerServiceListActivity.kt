/*
 * Shows the contacts for one customer service type, chosen by the int extra EXTRA_ITEM_ID of the
 * launching intent. Without that extra no request is sent and the list is never filled. With it,
 * one asynchronous request is signed with the MD5 of the Moshi JSON of language 0, a 32-character
 * random string and the type id. It is sent as a typed request model, and the answer's data goes
 * to a RecyclerView adapter.
 */
package com.tb.topbetgaming.customerservice.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tb.topbetgaming.R
import com.tb.topbetgaming.customerservice.adapters.CustomerServiceListAdapter
import com.tb.topbetgaming.customerservice.api.ApiService
import com.tb.topbetgaming.utils.FileUtils
import com.tb.topbetgaming.utils.StringUtils
import com.tb.topbetgaming.utils.showToast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CustomerServiceListActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FileUtils.setStatusBarColor(this, R.color.color_red)

        setContentView(R.layout.activity_customer_service_list)

        if (intent.hasExtra("EXTRA_ITEM_ID")) {
            // The default 0 is used only when the extra exists but does not hold an int.
            val data = intent.getIntExtra("EXTRA_ITEM_ID",0)

            try {
                callingCustomerServiceList(data)
            } catch (e: Exception){
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.VISIBLE
                showToast(this,"Something went wrong.. please try again")
                e.localizedMessage
            }
        }

        findViewById<ImageView>(R.id.imageView_back).setOnClickListener {
            finish()
        }

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        }
        // The back arrow and the system back press both just finish the activity.
        onBackPressedDispatcher.addCallback(callback)
    }

    private fun callingCustomerServiceList(typeId : Int) {

        val random = StringUtils.generateRandomString(32)

        // The type id is part of the hashed model, so the signature differs for each type as well
        // as for each random string.
        val requestBody = StringUtils.CustomerServiceRequestBodyNew(
            language = 0,
            random = random,
            typeId = typeId,
        )

        val jsonString = StringUtils.getMoshiBuilder().adapter(StringUtils.CustomerServiceRequestBodyNew::class.java).toJson(requestBody)

        val md5 = StringUtils.toMd5(jsonString)

        val time = StringUtils.getCurrentTenDigitTimestampNew()

        // The request is built as a model and converted to JSON by the Gson converter, not
        // assembled by hand. It carries the timestamp, random, signature and type id, and no
        // language is passed to it here.
        val requestData = StringUtils.GetCustomerServiceListRequest(
            timestamp = time,
            random = random,
            signature = md5,
            typeId = typeId
        )


        val call = ApiClient.apiService.getCustomerServiceList(requestData)

        call.enqueue(object : Callback<StringUtils.GetCustomerServiceListRequestResult> {

            override fun onResponse(
                call: Call<StringUtils.GetCustomerServiceListRequestResult>,
                response: Response<StringUtils.GetCustomerServiceListRequestResult>
            ) {

                // The list view is looked up before branching because the null-body case hides it.
                val rv = findViewById<RecyclerView>(R.id.rv)

                // The spinner is hidden on any answer. On an HTTP error the toast shows.
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
                if (response.isSuccessful) {

                    val responseBody = response.body()

                    // A successful answer without a body hides the list silently, while an HTTP
                    // error keeps it visible and shows the toast.
                    if (responseBody == null) { // nothing to show - hide the list
                        rv.visibility = View.GONE
                    } else {
                        rv.layoutManager = LinearLayoutManager(this@CustomerServiceListActivity)
                        // The data list is passed to the adapter unchanged, so an empty list shows
                        // an empty RecyclerView.
                        val arrayList = responseBody.data
                        val adapter = CustomerServiceListAdapter(this@CustomerServiceListActivity, arrayList)
                        rv.adapter = adapter
                    }
                } else {
                    showToast(this@CustomerServiceListActivity,"Something went wrong.. please try again")
                }
            }

            override fun onFailure(call: Call<StringUtils.GetCustomerServiceListRequestResult>, t: Throwable) {
                // A transport failure hides the spinner too, with no retry.
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
                showToast(this@CustomerServiceListActivity,"Something went wrong.. please try again")
                t.localizedMessage
            }
        })
    }

    /**
     * Retrofit is built once, on first access. Changing BASE_URL after that first access does not
     * affect the instance already built.
     */
    object RetrofitClient {
        var BASE_URL: String? = "https://api.backend.example/"

        val retrofit: Retrofit by lazy {
            Retrofit.Builder()
                .baseUrl(BASE_URL ?: "")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }

    object ApiClient {
        /**
         * The service proxy is created lazily and reused for every request sent from this screen.
         */
        val apiService: ApiService by lazy {
            RetrofitClient.retrofit.create(ApiService::class.java)
        }
    }

}
