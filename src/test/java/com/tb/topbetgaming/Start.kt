package com.tb.topbetgaming

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tb.topbetgaming.customerservice.activities.CustomerServiceActivity
import com.tb.topbetgaming.customerservice.activities.CustomerServiceListActivity
import java.io.File
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import stubs.CustomerServiceBackend

/**
 * The start: does the host's part. Serves the data file with the stand-in backend, opens
 * CustomerServiceActivity and prints what it shows; with -DtypeId it taps that type's row and prints
 * the list screen too. mvn -B test -Dtest=Start [-Ddata=FILE] [-DtypeId=ID]
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        // The default path is relative to the working directory.
        val backend = CustomerServiceBackend(File(System.getProperty("data") ?: "stubs/customer-service.json"))
        CustomerServiceActivity.RetrofitClient.BASE_URL = backend.url
        CustomerServiceListActivity.RetrofitClient.BASE_URL = backend.url
        val activity = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        settle(CustomerServiceActivity.RetrofitClient.retrofit)
        // isShown is false if this view or any ancestor is hidden.
        if (activity.findViewById<View>(R.id.constraintLayout3).isShown) {
            println("Group: " + activity.findViewById<TextView>(R.id.textView_vn168).text +
                " / " + activity.findViewById<TextView>(R.id.textView10).text +
                ", button " + (if (activity.findViewById<View>(R.id.imageView_go_vn168).isShown) "shown" else "hidden"))
        } else {
            println("Group: hidden")
        }
        val types = rows(activity)
        types.forEach { println("Type: " + it.text) }
        // Without -DtypeId the run ends after the types. A value that is not a number throws
        // NumberFormatException.
        val typeId = System.getProperty("typeId")?.toInt() ?: return
        // map taps every row first, then the first intent carrying typeId is taken. first throws
        // NoSuchElementException when no row has that id.
        val intent = types.map { it.performClick(); shadowOf(activity).nextStartedActivity }
            .first { it.getIntExtra("EXTRA_ITEM_ID", -1) == typeId }
        val list = Robolectric.buildActivity(CustomerServiceListActivity::class.java, intent).setup().get()
        settle(CustomerServiceListActivity.RetrofitClient.retrofit)
        rows(list).forEach { println("Entry: " + it.text) }
    }
}

/** Runs the main looper until the answers to the screen's requests have come, then prints a toast. */
fun settle(retrofit: Retrofit) {
    // The cast needs a Retrofit built on an OkHttpClient. Polls every 10 ms until no call is
    // running.
    val dispatcher = (retrofit.callFactory() as OkHttpClient).dispatcher()
    while (dispatcher.runningCallsCount() > 0) Thread.sleep(10)
    // Moves the paused main looper one second ahead, running the response callbacks posted by
    // then.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
}

fun rows(activity: Activity): List<TextView> {
    val rv = activity.findViewById<RecyclerView>(R.id.rv)
    // Only attached children are read, so rows not laid out are left out.
    return (0 until rv.childCount).map { rv.getChildAt(it) as TextView }
}
