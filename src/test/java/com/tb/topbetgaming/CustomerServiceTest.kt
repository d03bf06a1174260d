/*
 * Runs Robolectric tests that drive both customer-service screens against a CustomerServiceBackend
 * on 127.0.0.1. Each test writes the answers with serve, opens a screen with open or openList,
 * which wait out its requests through settle, then checks views, the latest toast or the started
 * intent. The backend reads its data file at each request, so a later serve changes what the next
 * opened screen gets.
 */
package com.tb.topbetgaming

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tb.topbetgaming.customerservice.activities.CustomerServiceActivity
import com.tb.topbetgaming.customerservice.activities.CustomerServiceListActivity
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.CustomerServiceBackend

@RunWith(RobolectricTestRunner::class)
class CustomerServiceTest {

    companion object {
        const val GROUP_URL = "https://group.example/join"
        /**
         * Compared by equality with the text of the list adapter's failure toast, so the two must
         * match character for character.
         */
        const val TOAST = "Something went wrong.. please try again"

        // The RetrofitClient objects keep their first BASE_URL for the whole run: one backend serves every test.
        var backend = CustomerServiceBackend(File("")).also {
            CustomerServiceActivity.RetrofitClient.BASE_URL = it.url
            CustomerServiceListActivity.RetrofitClient.BASE_URL = it.url
        }
    }

    /**
     * Type 7 has no entries, so asking the backend for its list gets a 404; type 9 has one entry.
     * A group of null makes the backend answer with null data.
     */
    private fun serve(group: String = """{"url":"$GROUP_URL","mainTitle":"Main","subTitle":"Sub"}""") {
        backend.dataFile = File.createTempFile("data", ".json").apply {
            deleteOnExit()
            writeText("""{"types":[{"id":7,"name":"Chat"},{"id":9,"name":"Mail"}],"group":$group,
                "entries":{"9":[{"name":"Anna","link":"https://anna.example/"}]}}""")
        }
    }

    /**
     * setup runs the activity through create, start and resume; settle then waits for the OkHttp
     * calls and runs the main looper so the answers are on screen before any assertion.
     */
    private fun open() = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        .also { settle(CustomerServiceActivity.RetrofitClient.retrofit) }

    private fun openList(intent: Intent) = Robolectric.buildActivity(CustomerServiceListActivity::class.java, intent)
        .setup().get().also { settle(CustomerServiceListActivity.RetrofitClient.retrofit) }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.visibility(id: Int) = findViewById<View>(id).visibility

    // With activity checks on, a link that nothing installed opens makes startActivity throw, as on a device.
    private fun assertUnopenedThenOpened(activity: Activity, url: String, tap: () -> Unit) {
        shadowOf(activity.application).checkActivities(true)
        tap()
        assertEquals(TOAST, ShadowToast.getTextOfLatestToast())
        // Once a resolver is registered for exactly this view intent, the second tap starts an
        // activity instead of failing.
        addBrowser(activity, url)
        tap()
        assertOpened(activity, url)
    }

    private fun addBrowser(activity: Activity, url: String) {
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "b"; name = "b.B" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser)
    }

    private fun assertOpened(activity: Activity, url: String) {
        // Pops the next intent the activity started, or null when it started none.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    @Test
    fun typesScreenShowsTypesAndGroup() {
        serve()
        val activity = open()
        assertEquals(ContextCompat.getColor(activity, R.color.color_red), activity.window.statusBarColor)
        assertEquals(listOf("Chat", "Mail"), rows(activity).map { it.text.toString() })
        assertEquals("Main", activity.text(R.id.textView_vn168))
        assertEquals("Sub", activity.text(R.id.textView10))
        assertEquals(View.GONE, activity.visibility(R.id.progress_circular))
    }

    @Test
    fun groupButtonOpensGroupLink() {
        serve()
        val activity = open()
        assertUnopenedThenOpened(activity, GROUP_URL) { activity.findViewById<View>(R.id.imageView_go_vn168).performClick() }
    }

    @Test
    fun groupWithoutUrlHidesButtonAndNoGroupHidesSection() {
        serve("""{"mainTitle":"Main","subTitle":"Sub"}""")
        val activity = open()
        assertEquals(View.GONE, activity.visibility(R.id.imageView_go_vn168))
        assertEquals("Main", activity.text(R.id.textView_vn168))
        // The backend then answers with null data, and the whole group section is gone on a fresh
        // screen.
        serve("null")
        assertEquals(View.GONE, open().visibility(R.id.constraintLayout3))
    }

    @Test
    fun titleTapOpensGroupLinkOnceLoaded() {
        serve()
        // Built without settle, so the group has not arrived when the title is first tapped and
        // nothing may be started yet.
        val activity = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        val title = activity.findViewById<View>(R.id.textView_vn168)
        title.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        settle(CustomerServiceActivity.RetrofitClient.retrofit)
        addBrowser(activity, GROUP_URL)
        title.performClick()
        assertOpened(activity, GROUP_URL)
    }

    @Test
    fun typeRowOpensItsListAndEntryOpensLink() {
        serve()
        val activity = open()
        // Index 1 is Mail, whose id is 9, the only type with entries.
        rows(activity)[1].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CustomerServiceListActivity::class.java.name, intent.component?.className)
        assertEquals(9, intent.getIntExtra("EXTRA_ITEM_ID", 0))
        val list = openList(intent)
        assertEquals(listOf("Anna"), rows(list).map { it.text.toString() })
        assertUnopenedThenOpened(list, "https://anna.example/") { rows(list)[0].performClick() }
    }

    @Test
    fun backArrowAndBackKeyCloseEachScreen() {
        serve()
        // Each screen is built twice, since a screen that has started finishing cannot be checked
        // again; the list screen opens without an extra.
        for (build in listOf<() -> AppCompatActivity>({ open() }, { openList(Intent()) })) {
            val arrowed = build()
            arrowed.findViewById<View>(R.id.imageView_back).performClick()
            assertTrue(arrowed.isFinishing)
            val backed = build()
            backed.onBackPressedDispatcher.onBackPressed()
            assertTrue(backed.isFinishing)
        }
    }

    @Test
    fun unreachableBackendShowsToast() {
        serve()
        val port = URL(backend.url).port
        // With the port closed, the screen's calls fail, which must end in the toast and a hidden
        // spinner.
        backend.stop()
        try {
            val activity = open()
            assertEquals(TOAST, ShadowToast.getTextOfLatestToast())
            assertEquals(View.GONE, activity.visibility(R.id.progress_circular))
        } finally {
            // Reopens on the saved port with the same data, so later tests still find a server at
            // the URL the clients hold.
            backend = CustomerServiceBackend(backend.dataFile, port)
        }
    }

    @Test
    fun unknownTypeShowsToastAndHidesSpinner() {
        serve()
        // Type 5 is not among the entries, so the backend answers 404 and no adapter is ever set.
        val list = openList(Intent().putExtra("EXTRA_ITEM_ID", 5))
        assertEquals(TOAST, ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, list.visibility(R.id.progress_circular))
        assertNull(list.findViewById<RecyclerView>(R.id.rv).adapter)
    }

    @Test
    fun listWithoutExtraMakesNoRequestAndShowsNoList() {
        serve()
        // An Int copy of the backend's counter; an unchanged count after openList shows the screen
        // sent no request.
        val requests = backend.requests
        val list = openList(Intent())
        assertEquals(requests, backend.requests)
        assertNull(list.findViewById<RecyclerView>(R.id.rv).adapter)
    }
}
