/*
 * Shows the customer service screen by sending two independent asynchronous requests when it is
 * created: one for the list of service types and one for a group entry. Both requests are built
 * the same way. A 32-character random string and language 0 are serialized with Moshi and hashed
 * with MD5 into a signature, then sent with a timestamp as a JSON body through the lazily built
 * ApiClient. The type list fills a RecyclerView, while the group answer fills two titles and
 * supplies a link. That link is kept in groupUrl, the only state shared between the group callback
 * and the header click handler.
 */
package com.tb.topbetgaming.customerservice.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tb.topbetgaming.R
import com.tb.topbetgaming.customerservice.adapters.CustomerServiceTypeListAdapter
import com.tb.topbetgaming.customerservice.api.ApiService
import com.tb.topbetgaming.utils.FileUtils
import com.tb.topbetgaming.utils.StringUtils
import com.tb.topbetgaming.utils.showToast

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CustomerServiceActivity : AppCompatActivity() {

    /**
     * The group link, set once the group request has answered with one. Until then the header text
     * click does nothing.
     */
    private var groupUrl : String? = null

    /**
     * The callbacks of both requests run later on the main thread, after onCreate has returned, so
     * each callback looks its views up again instead of capturing them here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FileUtils.setStatusBarColor(this, R.color.color_red)
        setContentView(R.layout.activity_customer_service)

        val gotoVn168: TextView = findViewById(R.id.textView_vn168)
        gotoVn168.setOnClickListener {
            // Until the group callback has stored a link, a tap on the header text is ignored.
            if (groupUrl == null) return@setOnClickListener
            val websiteIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(groupUrl)
            }

            // Ensure there's an app that can handle the intent
            if (websiteIntent.resolveActivity(packageManager) != null) {
                startActivity(websiteIntent)
            }
        }

        findViewById<ImageView>(R.id.imageView_back).setOnClickListener {
            finish()
        }

        // The system back press and the back arrow do the same thing: they finish the activity
        // with no extra cleanup.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        }

        onBackPressedDispatcher.addCallback(callback)

        // Both requests are only queued here and run in parallel, so neither waits for the other,
        // and either may answer first.
        try {
            callingCustomerServiceTypeList()
            callingCustomerGroupData()

        } catch (e: Exception){
            showToast(this,"Something went wrong.. please try again")
            e.localizedMessage
        }
    }

    //  cs - customer service
    private fun callingCustomerServiceTypeList() {

        // The same random string goes into the hashed model and into the sent object, so the
        // random that is sent matches the one that was hashed.
        val random = StringUtils.generateRandomString(32)

        val requestBody = StringUtils.GeneralRequestModel(
            language = 0,
            random = random,
        )

        val jsonString = StringUtils.getMoshiBuilder().adapter(StringUtils.GeneralRequestModel::class.java).toJson(requestBody)
        // The signature is the MD5 of the model's Moshi JSON, not of the object that is actually
        // sent. The timestamp is only put into the sent object below.
        val signature = StringUtils.toMd5(jsonString)

        val requestData = JSONObject().apply {
            put("language", 0)
            put("timestamp", StringUtils.getCurrentTenDigitTimestamp())
            put("random", random)
            put("signature", signature)
        }

        val mediaType = MediaType.parse("application/json;charset=utf-8")

        // The JSON object is sent as a raw string body with the JSON media type, so no converter
        // touches it.
        val md5RequestBody = RequestBody.create(mediaType, requestData.toString())

        val call = ApiClient.apiService.getCustomerServiceTypes(md5RequestBody)

        call.enqueue(object : Callback<StringUtils.CustomerServiceTypeListRequestResult> {

            override fun onResponse(
                call: Call<StringUtils.CustomerServiceTypeListRequestResult>,
                response: Response<StringUtils.CustomerServiceTypeListRequestResult>
            ) {
                // The spinner is hidden on any answer. On an HTTP error the toast shows.
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
                if (response.isSuccessful) {

                    val rv =  findViewById<RecyclerView>(R.id.rv)
                    val responseBody = response.body()

                    // A successful answer with no body hides the list and shows no toast, unlike
                    // an HTTP error, which leaves the list visible and shows the toast.
                    if (responseBody == null) { // nothing to show - hide the list
                        rv.visibility = View.GONE
                    } else {
                        rv.layoutManager = LinearLayoutManager(this@CustomerServiceActivity)
                        // The answer's data list is handed to the adapter as it is, so an empty
                        // list shows an empty RecyclerView rather than hiding it.
                        val arrayList : ArrayList<StringUtils.CustomerServiceTypeItem> = responseBody.data

                        val adapter = CustomerServiceTypeListAdapter(this@CustomerServiceActivity, arrayList)
                        rv.adapter = adapter

                    }
                } else {
                    showToast(this@CustomerServiceActivity,"Something went wrong.. please try again")
                }
            }

            override fun onFailure(call: Call<StringUtils.CustomerServiceTypeListRequestResult>, t: Throwable) {
                // On a transport failure the spinner is hidden too; there is no retry.
                findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
                showToast(this@CustomerServiceActivity,"Something went wrong.. please try again")
                t.localizedMessage
            }
        })

    }

    /**
     * Retrofit is built once, on the first read of retrofit. Changing BASE_URL after that has no
     * effect on the instance already built.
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
         * The service proxy is created lazily on first use and then reused by both requests of
         * this screen.
         */
        val apiService: ApiService by lazy {
            RetrofitClient.retrofit.create(ApiService::class.java)
        }
    }

    // get url group
    private fun callingCustomerGroupData() {

        val random = StringUtils.generateRandomString(32)

        val requestBody = StringUtils.GeneralRequestModel(
            language = 0,
            random = random,
        )

        val jsonString = StringUtils.getMoshiBuilder().adapter(StringUtils.GeneralRequestModel::class.java).toJson(requestBody)
        val signature = StringUtils.toMd5(jsonString)

        val requestData = JSONObject().apply {
            put("language", 0)
            put("timestamp", StringUtils.getCurrentTenDigitTimestamp())
            put("random", random)
            put("signature", signature)
        }

        val mediaType = MediaType.parse("application/json;charset=utf-8")

        val md5RequestBody = RequestBody.create(mediaType, requestData.toString())

        val call = ApiClient.apiService.getCustomerServiceGroup(md5RequestBody)


        call.enqueue(object : Callback<StringUtils.CustomerServiceGroupRequestResult> {

            override fun onResponse(
                call: Call<StringUtils.CustomerServiceGroupRequestResult>,
                response: Response<StringUtils.CustomerServiceGroupRequestResult>
            ) {
                if (response.isSuccessful) {

                    val responseBody = response.body()

                    // A missing body and a body with no data both hide the whole group section,
                    // with no toast.
                    if (responseBody == null ) { // nothing to show - hide the group section
                        findViewById<RelativeLayout>(R.id.constraintLayout3).visibility = View.GONE
                    } else {
                        val item : StringUtils.CustomerServiceGroup? = responseBody.data
                        if (item == null) {
                            findViewById<RelativeLayout>(R.id.constraintLayout3).visibility = View.GONE
                        } else {

                            val link : String? = item.url
                            // With a link, groupUrl is stored, which also makes the header text
                            // clickable, and the button opens the same link. Without a link, only
                            // the button is hidden.
                            if (link != null) { // the button opens the group link
                                groupUrl = link
                                val button : Button = findViewById(R.id.imageView_go_vn168)
                                // Unlike the header click, this handler does not check for a
                                // handling app first; it catches ActivityNotFoundException
                                // instead.
                                button.setOnClickListener {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(item.url)
                                    // A link that no installed app can open shows the error toast.
                                    try {
                                        startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                        showToast(this@CustomerServiceActivity,"Something went wrong.. please try again")
                                    }
                                }
                            } else {
                                findViewById<Button>(R.id.imageView_go_vn168).visibility = View.GONE
                            }

                            // The titles are set whether or not a link came back.
                            findViewById<TextView>(R.id.textView_vn168).text = item.mainTitle
                            findViewById<TextView>(R.id.textView10).text = item.subTitle
                        }
                    }
                } else {
                    showToast(this@CustomerServiceActivity,"Something went wrong.. please try again")
                }
            }

            // A transport failure only shows the toast. The group section keeps its layout
            // defaults and the header text stays inert.
            override fun onFailure(call: Call<StringUtils.CustomerServiceGroupRequestResult>, t: Throwable) {
                showToast(this@CustomerServiceActivity,"Something went wrong.. please try again")
                t.localizedMessage
            }
        })

    }


}
