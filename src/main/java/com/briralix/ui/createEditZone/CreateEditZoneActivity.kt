/*
 * Runs a two-step flow for creating or editing a zone. The first step is a map fragment that
 * shapes the zone, and the second is a data fragment whose confirm action sends the zone to the
 * server. When there is no "zone_id" extra, the zone takes its category from the intent, gets a
 * default name, passes a zone-count limit check and starts at the map step. Otherwise the zone is
 * loaded from the local box and the activity opens straight on the data step. Both fragments
 * receive the shared zone object, and editZone or createZone later posts that object. After a
 * successful reply, the local zone list is refreshed before the activity finishes with a result.
 */
package com.briralix.ui.createEditZone

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.briralix.R
import com.briralix.dialogs.LocationPermissionDialog
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.BillingManager
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.MyLocationManager
import com.briralix.managers.UserLogManager
import com.briralix.managers.pickAnImageFromCamera
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.providers.getZoneDetailsByIdViaBox
import com.briralix.objectbox.providers.getAllZonesViaBox
import com.briralix.objectbox.providers.storeLocation
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.createEditZone.components.CreateEditZoneDataFragment
import com.briralix.ui.createEditZone.components.CreateEditZoneMapPolygonFragment
import com.briralix.ui.createEditZone.components.CreateEditZoneMapRadiusFragment
import com.briralix.ui.createEditZone.components.CreateZoneMapFragment
import com.briralix.ui.user.SubscriptionActivity
import com.briralix.utils.canAccessForegroundLocation
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.logToConsole
import com.briralix.utils.showMsgDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson

class CreateEditZoneActivity : MLAppCompatActivity(), View.OnClickListener {
    /**
     * Starting zone for the create path. The edit path replaces it wholesale with the loaded zone,
     * so the fragments must be built after that assignment to share the right object.
     */
    var zone: Zone = Zone(null,null,null,ZoneType.RADIUS, ZoneCategory.OTHER)
    lateinit var firstFragmentEdit: CreateZoneMapFragment
    lateinit var secondRadiusFragmentEdit: CreateEditZoneMapRadiusFragment //For editing radius zone
    lateinit var secondPolygonFragmentEdit: CreateEditZoneMapPolygonFragment //For editing polygon zone
    lateinit var secondFragment: CreateEditZoneDataFragment
    /**
     * Limits the location dialog to one showing per activity instance, even though
     * checkLocationPermission runs on every onResume.
     */
    var askedLocationAccess = false
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_edit_zone)

        val backButton = findViewById<ImageButton>(R.id.imageButton_back)
        backButton.setOnClickListener(this)
        firebaseAnalytics = Firebase.analytics
        // On recreation the fragment manager restores the existing fragments, so returning here
        // avoids adding a second one on top.
        if(savedInstanceState!=null){
            return
        }
        // A value of -1 means no id was supplied, which selects create mode.
        val zoneId = intent.getLongExtra("zone_id", -1)
        val zoneCategoryStr = intent.getStringExtra("zoneCategory")
        // ZoneCategory.valueOf throws IllegalArgumentException if the extra matches no constant
        // name.
        val zoneCategory = if(zoneCategoryStr!=null) ZoneCategory.valueOf(zoneCategoryStr) else
            ZoneCategory.OTHER

        if (zoneId == -1L) {
            zone.category = zoneCategory
            zone.name = getDefaultName()

            updateCategory(zone.type,zone.category)

            // When the limit is reached, no fragment is added. The message is formatted with the
            // stored TOTAL_CREATED_ZONES count, which is 0 if it was never written. Its dialog
            // action opens the subscription screen and closes this one.
            if(BillingManager.canCreateMoreZones(this)){
                stepOne()
            }else{
                val totalCreatedZones = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
                    .getInt("TOTAL_CREATED_ZONES",0)
                var msg = getString(R.string.max_limit_of_zones)
                msg = String.format(msg, totalCreatedZones)
                showMsgDialog(this,null,msg){
                    val intent = Intent(this, SubscriptionActivity::class.java)
                    startActivity(intent)
                    this.finish()
                }
            }
        }else{
            // The lookup is asynchronous, and result!! throws if it yields null. Because stepOne
            // is skipped here, editing has no map step to go back to.
            getZoneDetailsByIdViaBox(
                    applicationContext,
                    zoneId,
                    SimpleResultListener { result: RfZoneDetails? ->
                        zone = result!!.zone
                        updateCategory(zone.type,zone.category)
                        stepTwo(false, null)
                    })
        }

    }
    /**
     * Lowercases the localized label and then capitalizes its first letter, so a resource text of
     * "HOME" becomes "Home". Categories without a branch fall back to the new_zone text.
     */
    private fun getDefaultName(): String {
        return when (zone.category) {
            ZoneCategory.HOME -> getString(R.string.home).toLowerCase().capitalize()
            ZoneCategory.WORK -> getString(R.string.work).toLowerCase().capitalize()
            ZoneCategory.STUDY -> getString(R.string.study).toLowerCase().capitalize()
            ZoneCategory.SPORT -> getString(R.string.sport).toLowerCase().capitalize()
            ZoneCategory.STORE -> getString(R.string.store).toLowerCase().capitalize()
            ZoneCategory.LEISURE -> getString(R.string.leisure).toLowerCase().capitalize()
            ZoneCategory.BAR -> getString(R.string.bar).toLowerCase().capitalize()
            else -> getString(R.string.new_zone).toLowerCase().capitalize()
        }
    }
    private fun updateCategory(type: ZoneType, category: ZoneCategory){
        val categoryView = findViewById<ImageView>(R.id.image_category)
        categoryView.setImageResource(getZoneCategoryImg(type, category))
    }
    private fun stepOne() {
        // The map fragment reports a screenshot when it is done, and the flow moves on to the data
        // step with animation.
        firstFragmentEdit = CreateZoneMapFragment(zone) { screenshot ->
            stepTwo(true, screenshot)
        }
        // Passes all intent extras to the map fragment as its arguments.
        firstFragmentEdit.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, firstFragmentEdit)
            .commit()
    }

    /**
     * animate is true only when coming from the map step. In that case the replace is put on the
     * back stack, so Back pops to the map. The edit path passes false and gets no back-stack
     * entry.
     */
    private fun stepTwo(animate: Boolean, screenshot: Bitmap?) {
        secondFragment = CreateEditZoneDataFragment(zone, screenshot){
            logToConsole(this, Gson().toJson(zone))
            // A positive id means the server already knows this zone, so it is edited; otherwise a
            // new zone is created.
            if (zone.id > 0) {
                editZone()
            } else {
                createZone()
            }
        }

        val trans = supportFragmentManager
                .beginTransaction()
        if (animate) {
            trans.setCustomAnimations(
                    R.animator.slide_in_left,
                    R.animator.slide_out_right,
                    R.animator.slide_in_right,
                    R.animator.slide_out_left
            )
                .addToBackStack("prev_frag")
        }
        trans.replace(R.id.fragment_container, secondFragment)
                .commit()
    }

    private fun editZone() {
        // The zone is wrapped together with the application context into the request body. Only
        // the success callback is overridden here.
        val zoneData = RfPostDeviceObjectData(this.applicationContext, zone)
        RetrofitConnectors.getMZonesConnector(applicationContext)
            .edit(zoneData).enqueue(object : MyCallback<RfServerAnswer<Zone>>(this) {
                override fun onSuccess(t: RfServerAnswer<Zone>?) {
                    logToConsole(this@CreateEditZoneActivity, "Edited zone: ${Gson().toJson(t?.data)}")
                    val intent = Intent()
                    intent.putExtra("zone_id", t?.data?.id)
                    intent.putExtra("msg", "modified")
                    this@CreateEditZoneActivity.setResult(RESULT_OK, intent)
                    // The result extras are set first. The activity then finishes only after the
                    // local zone list has been reloaded, so the caller reads fresh data.
                    getAllZonesViaBox(
                        this@CreateEditZoneActivity.applicationContext,
                        SimpleResultListener{
                        this@CreateEditZoneActivity.finish()
                        }, true)
                }
            })
        // This runs right after enqueue, before any reply arrives.
        logToConsole(this, "Trying to edit Zone: ${Gson().toJson(zone)}")
    }

    private fun createZone() {
        // Follows the same pattern as editZone, but the result carries "created" and an analytics
        // event is logged.
        RetrofitConnectors.getMZonesConnector(applicationContext)
            .create(RfPostDeviceObjectData(
                        this.applicationContext, zone
            )).enqueue(object : MyCallback<RfServerAnswer<Zone>>(this) {
                override fun onSuccess(t: RfServerAnswer<Zone>?) {
                    logToConsole(this@CreateEditZoneActivity, "Created zone: ${Gson().toJson(t?.data)}")
                    val intent = Intent()
                    intent.putExtra("zone_id", t?.data?.id)
                    intent.putExtra("msg", "created")
                    this@CreateEditZoneActivity.setResult(RESULT_OK, intent)
                    getAllZonesViaBox(
                        this@CreateEditZoneActivity.applicationContext,
                        SimpleResultListener{
                        this@CreateEditZoneActivity.finish()
                        }, true)
                    // The event is logged without waiting for the zone refresh to complete, and it
                    // records the category name, for example "HOME".
                    firebaseAnalytics.logEvent("new_zone_created"){
                        param("zone_category", this@CreateEditZoneActivity.zone.category.name)
                    }
                }
            })
        logToConsole(this, "Trying to create Zone: ${Gson().toJson(zone)}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only once the data fragment exists
        if(::secondFragment.isInitialized)
            secondFragment.processActivityResult(requestCode, resultCode, data)
    }


    /**
     * Refreshing the title here picks up any name changes made in the data fragment. The
     * permission check repeats on each resume but is gated by askedLocationAccess.
     */
    override fun onResume() {
        super.onResume()
        updateDefaultTitle()
        checkLocationPermission()
    }

    override fun onPause() {
        super.onPause()
    }
    // Update title if we set custom name
    fun updateDefaultTitle() {
        // A null or empty name falls back to the new_zone text.
        if (zone.name.isNullOrEmpty()) {
            findViewById<TextView>(R.id.textView_titleNewZone).apply {
                text = getString(R.string.new_zone).toLowerCase().capitalize()
            }
        } else {
            findViewById<TextView>(R.id.textView_titleNewZone).apply {
                text = zone.name
            }
        }
        // Also redraws the category icon, because type or category may have changed in the
        // fragments.
        updateCategory(zone.type,zone.category)
    }

    override fun onBackPressed() {
        // The super call pops the data step back to the map step when a back-stack entry exists;
        // otherwise it finishes the activity. The title is then refreshed for the fragment that is
        // now showing.
        super.onBackPressed()
        updateDefaultTitle()
        // A zone with a positive id finishes outright on Back.
        if (zone.id!! > 0) {
            finish()
        }
        UserLogManager.log(this, "Back", CreateEditZoneActivity::class.simpleName)
    }

    private fun checkLocationPermission() {
        if (!canAccessForegroundLocation(this) && !askedLocationAccess) {
            askedLocationAccess = true
            val denyDialog = LocationPermissionDialog(LocationSettingsResult.BACKGROUND_PERMISSION_OFF, null)
            // Setting isCancelable to false means the user cannot dismiss the dialog by tapping
            // outside it or pressing Back.
            denyDialog.isCancelable = false
            denyDialog.show(supportFragmentManager, "dialog")
            UserLogManager.log(this, "Showed dialog to provide access to location", CreateEditZoneActivity::class.simpleName)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            // This branch handles request code 4, which is the location request. Only the first
            // grant result is checked.
            4 -> {
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Location settings are checked first, and the last known location is fetched
                    // only if neither the foreground permission nor the Android location setting
                    // is reported off.
                    MyLocationManager.getInstance(this)
                        .checkLocationSettingAndPreferences(SimpleResultListener { result: LocationSettingsResult? ->
                            if (result != LocationSettingsResult.FOREGROUND_PERMISSION_OFF &&
                                result != LocationSettingsResult.ANDROID_SETTINGS_OFF){
                                MyLocationManager.getInstance(this)
                                    .getLastKnownLocation{
                                        if(it!=null){
                                            // The fix is stored locally with id 0L, together with
                                            // its time, coordinates and accuracy.
                                            storeLocation(this,MLocation(
                                                    0L,
                                                    it.time,
                                                    it.latitude,
                                                    it.longitude,
                                                    it.accuracy,
                                                    7))
                                            // The edit path never creates the map fragment, so the
                                            // location is handed over only when it exists.
                                            if(::firstFragmentEdit.isInitialized)
                                                firstFragmentEdit.gotFirstLocation(it)
                                        }
                                    }
                            }
                        })
                    UserLogManager.log(this, "Provided access to location", CreateEditZoneActivity::class.simpleName)
                }else{
                    logToConsole(this, "PERMISSION RESULT NOT OK")
                    UserLogManager.log(this, "Restricted access to camera", CreateEditZoneActivity::class.simpleName)
                }
            }
            // This branch handles request code 5. On grant, the camera picker opens immediately;
            // it was presumably blocked until the permission arrived.
            5 -> {
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    pickAnImageFromCamera(this)
                    UserLogManager.log(this, "Provided access to camera", CreateEditZoneActivity::class.simpleName)
                }else{
                    UserLogManager.log(this, "Restricted access to camera", CreateEditZoneActivity::class.simpleName)
                }
            }
        }

    }

    override fun onClick(v: View?) {
        // Back-button clicks go through onBackPressed, so they follow the same pop-or-finish rules
        // as the system Back key.
        when(v?.id){
            com.briralix.business.R.id.imageButton_back -> {
                onBackPressed()
            }
        }
    }
}
