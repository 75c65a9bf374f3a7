package com.briralix

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.core.content.FileProvider
import backend.BackendServer
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.managers.UserManager
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfFinishRegistration
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import io.objectbox.BoxStore
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import unnamed.ObjectBox
import java.net.URI
import java.time.Duration

/** The backend replacement on the port of the tests' briralix.baseUrl, and waiting for the app's answers. */
object TestApp {
    private val port = URI(System.getProperty("briralix.baseUrl")).port

    private var store: BoxStore? = null

    /**
     * Starts the backend (once), clears its state and the signed-in user of the last test. The app
     * opens ObjectBox once a process, and its providers keep the boxes of the first store; every
     * test's MainApplication opens another, so the first one is put back and emptied.
     */
    fun reset() {
        val opened = ObjectBox.boxStore
        if (store == null) store = opened
        if (opened !== store) {
            opened.close()
            ObjectBox::class.java.getDeclaredField("boxStore").apply { isAccessible = true }.set(null, store)
        }
        store!!.removeAllObjects()
        // A device always has an ANDROID_ID (PhoneUtils.getDeviceId); Robolectric's has none.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, "5f3c9a2e7b1d4086")
        BackendServer.start(port)
        BackendServer.reset()
        FirebaseDatabase.clearForTest()
        FirebaseAuth.getInstance().clearForTest()
        UserManager.instance.loggedInUserAndStatus = null
        UserManager.instance.currentUserId = null
        // FileProvider keeps the files dir of the first test that used it; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    // Scrolls [list] down row by row to [last], as a finger does: each row on the way is laid out again.
    fun scrollThrough(list: androidx.recyclerview.widget.RecyclerView, last: Int) {
        for (i in 0..last) {
            list.scrollToPosition(i)
            waitFor("row $i") { list.findViewHolderForAdapterPosition(i) != null }
        }
    }

    // Runs [block] with the backend unreachable, as with no network, until the app has said so; then brings it back.
    fun offline(block: () -> Unit) {
        val toasts = org.robolectric.shadows.ShadowToast.shownToastCount()
        BackendServer.stop()
        block()
        waitFor("no connection") { org.robolectric.shadows.ShadowToast.shownToastCount() > toasts && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() ==
            org.robolectric.RuntimeEnvironment.getApplication().getString(com.briralix.R.string.no_internet_connection) }
        BackendServer.start(port)
    }

    /**
     * At a test's end: lets the app's requests still on their way answer and their callbacks run in this test.
     * A late one would otherwise run in the next test's setup, on this test's torn-down context.
     */
    fun settle() {
        @Suppress("UNCHECKED_CAST")
        val retrofit = RetrofitConnectors::class.java.getDeclaredField("retrofit\$delegate").apply { isAccessible = true }
            .get(RetrofitConnectors) as Lazy<retrofit2.Retrofit>
        if (!retrofit.isInitialized()) return
        val dispatcher = (retrofit.value.callFactory() as okhttp3.OkHttpClient).dispatcher()
        val end = System.currentTimeMillis() + 5_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while ((dispatcher.runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle) && System.currentTimeMillis() < end)
    }

    /**
     * Runs the main looper until [done] holds: the app's answers arrive on it from other threads.
     * Its clock moves on 50 ms a round, so delayed posts (the splash delay, polls) run too.
     */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Signs in as a verified email user through the app's own sign-in (UserManager.signUp, device
     * login) and, with [name], completes the registration: the state the app has after onboarding.
     */
    fun signIn(activity: Activity, email: String, name: String? = "User ${email.substringBefore('@')}"): Long {
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
        var done = false
        auth.createUserWithEmailAndPassword(email, "secret-pw").addOnCompleteListener { done = true }
        waitFor("account") { done }
        auth.verifyEmail(email)
        done = false
        UserManager.instance.signIn(email, "secret-pw", activity, object : SimpleSuccessFailureListener {
            override fun onSuccess() { done = true }
            override fun onFail(error: String?) = throw AssertionError(error)
        })
        waitFor("device login") { done }
        val userId = UserManager.instance.getCurrentUserId(activity)
        if (name != null) {
            done = false
            RetrofitConnectors.getMIdentitiesConnector(activity)
                .finishRegistration(RfFinishRegistration(activity).apply { id = userId; pictureUrl = ""; this.name = name; birthday = -1 })
                .enqueue(object : MyCallback<RfServerAnswer<String>>(activity) {
                    override fun onSuccess(t: RfServerAnswer<String>?) { done = true }
                })
            waitFor("registration") { done }
            UserManager.instance.loggedInUserAndStatus = null
        }
        return userId
    }

    fun prefs(context: Context) = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

    // Call after reset(): a zones or contacts fetch cut off by the last test's end stays "running" in the providers' statics
    // (they outlive a test in this JVM), and a fetch within 3 s would wait for it forever. Forget those fetches.
    fun forgetRunningFetches() {
        com.briralix.objectbox.providers.requestToAllRunning = false
        com.briralix.objectbox.providers.requestsToAll = mutableListOf()
        com.briralix.objectbox.providers.requestToContactsRunning = false
        com.briralix.objectbox.providers.requestsToContacts = mutableListOf()
        com.briralix.objectbox.providers.publicUserRequests = mutableMapOf()
    }

    // Robolectric creates no manifest provider at start: create Picasso's as the process start does, so Picasso.get() has a context.
    fun picasso() {
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java, "com.briralix.business.com.squareup.picasso")
    }

    // signIn, then gives the user a picture as the app's sign-up always does (its screens hand it to Picasso, which refuses "").
    fun signInWithPicture(activity: Activity, email: String, name: String): Long {
        val userId = signIn(activity, email, name)
        call(RetrofitConnectors.getMIdentitiesConnector(activity).finishRegistration(RfFinishRegistration(activity)
            .apply { id = userId; pictureUrl = "${com.briralix.constants.RuntimeConstants.BASE_URL}/files/$userId.png"; this.name = name; birthday = -1 }))
        return userId
    }

    // Waits for the app's AlertDialog whose title or message is [text] and taps its [button].
    fun tapDialog(text: String, button: Int = android.content.DialogInterface.BUTTON_POSITIVE) {
        waitFor("dialog \"$text\"") {
            val dialog = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }
            listOf(android.R.id.message, androidx.appcompat.R.id.alertTitle).any { dialog?.findViewById<android.widget.TextView>(it)?.text?.toString() == text }
        }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(button).performClick()
    }

    // As the signed-in user: creates a zone (with a picture, as the app's own creation always gives one) and returns its id.
    fun createZone(activity: Activity, name: String): Long = call(RetrofitConnectors.getMZonesConnector(activity).create(
        com.briralix.retrofit.models.RfPostDeviceObjectData(activity, com.briralix.models.Zone(name, "",
            "${com.briralix.constants.RuntimeConstants.BASE_URL}/files/$name.png", com.briralix.models.ZoneType.RADIUS, com.briralix.models.ZoneCategory.HOME)))).id

    // As the zone's creator: the code of its share link.
    fun shareCode(activity: Activity, zoneId: Long, manualApprove: Boolean = false): String {
        val zones = RetrofitConnectors.getMZonesConnector(activity)
        val permission = call(zones.getZoneDetails(com.briralix.retrofit.models.RfPostDeviceObjectData(activity, com.briralix.objectbox.providers.ZoneDetailsRequest(zoneId)))).myPermission
        return call(zones.generateInvites(com.briralix.retrofit.models.RfPostDeviceObjectData(activity,
            com.briralix.ui.zoneSettings.ShareLinkActivity.GenerateInvites("share_link", permission.id, manualApprove))))[0].secret
    }

    // As the signed-in user: joins by an invite code, seen by all, notified; the answer carries a warning's code.
    fun joinByCode(activity: Activity, code: String): RfServerAnswer<String> = RetrofitConnectors.getMZonesConnector(activity).join(
        com.briralix.retrofit.models.RfPostDeviceObjectData(activity, com.briralix.ui.joinZone.components.JoinInfo(code, true, false,
            com.briralix.retrofit.models.RfPermission.VisibilityType.ALL))).execute().body()!!

    // Waits until [from] starts an activity and launches that one with the Intent the app built.
    fun launchNext(from: Activity): Activity {
        waitFor("${from.javaClass.simpleName} to start the next screen") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return org.robolectric.Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    // Runs one of the app's connector calls synchronously (a step that prepares server state) and returns its data.
    fun <T> call(call: retrofit2.Call<RfServerAnswer<T>>): T = call.execute().body()!!.data

    // Robolectric binds services without a binder: hand MainScreenActivity its location service's own one, then launch it.
    fun launchMain(intent: android.content.Intent? = null): com.briralix.ui.main.MainScreenActivity {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // A device creates manifest providers at start, Robolectric only on first use; Picasso.get() needs its provider's context.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java, "com.briralix.business.com.squareup.picasso")
        val service = org.robolectric.Robolectric.buildService(com.briralix.services.MainActivityLocationUpdatesService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.briralix.services.MainActivityLocationUpdatesService::class.java), service.onBind(null))
        return org.robolectric.Robolectric.buildActivity(com.briralix.ui.main.MainScreenActivity::class.java, intent).setup().get()
    }

    // Robolectric starts no manifest provider, so WorkManager's initializer doesn't run: set it up as androidx.work.testing does (work runs at once).
    fun workManager() {
        val config = androidx.work.Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImpl(org.robolectric.RuntimeEnvironment.getApplication(),
            config, androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    // Picks [item] in the main screen's menu (menu_btn's popup) and returns the Intent the app started.
    fun openFromMainMenu(main: Activity, item: Int): android.content.Intent {
        main.findViewById<android.view.View>(R.id.menu_btn).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        return shadowOf(main).nextStartedActivity
    }
}

/** Every test of the app starts from [TestApp.reset] and ends with [TestApp.settle]. */
abstract class AppTest {
    @Before
    fun resetApp() = TestApp.reset()

    @After
    fun settleApp() = TestApp.settle()
}

// Robolectric's Geocoder shadow keeps answers per instance, out of reach of the Geocoders the app makes; this one
// (robolectric.properties) answers every Geocoder from [addresses] (by name: those whose feature name holds the query).
// Robolectric resets no custom shadow: a test that feeds it clears it first.
@org.robolectric.annotation.Implements(android.location.Geocoder::class)
class FedGeocoder {
    companion object {
        val addresses = mutableListOf<android.location.Address>()
    }

    @org.robolectric.annotation.Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<android.location.Address> = addresses.take(maxResults)

    @org.robolectric.annotation.Implementation
    protected fun getFromLocationName(name: String, maxResults: Int, listener: android.location.Geocoder.GeocodeListener) =
        listener.onGeocode(addresses.filter { it.featureName?.contains(name, true) == true }.take(maxResults))
}
