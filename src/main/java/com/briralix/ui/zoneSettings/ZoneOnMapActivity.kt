/*
 * Shows one zone on a Google map and lets the user switch map imagery or start turn-by-turn
 * navigation to its centre. The zone arrives either as JSON in the intent or as an id that
 * fetchModel resolves through getZoneDetailsByIdViaBox, and refreshView then draws it once details
 * exist. The MapView must receive each activity lifecycle call, so onCreate, onResume, onPause and
 * onDestroy forward theirs. Map type follows zoom through onCameraMove until toggleMapType sets
 * manualType, after which only the button changes it.
 */
package com.briralix.ui.zoneSettings

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briralix.R
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.UserLogManager
import com.briralix.models.ZoneType
import com.briralix.objectbox.providers.getZoneDetailsByIdViaBox
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.getZoomForDistance
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

class ZoneOnMapActivity : MLAppCompatActivity(), View.OnClickListener, GoogleMap.OnCameraMoveListener {

    /**
     * Assigned inside the getMapAsync callback in refreshView; the camera and toggle methods read
     * it and depend on that callback having run.
     */
    private lateinit var googleMap: GoogleMap

    /**
     * Only read from the intent when no JSON details were passed; fetchModel uses it to load
     * details.
     */
    var zoneId: Long? = null
    /**
     * Takes precedence over zoneId, so a non-null value skips the lookup entirely.
     */
    var zoneDetails: RfZoneDetails? = null

    // Set once the user picks the map type, disables automatic switching by zoom
    private var manualType = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_zone_on_map)
        // A JSON payload wins; with extras present but no zone_id key, Bundle.getLong yields 0
        // rather than null, while null extras leave zoneId null.
        val zoneDetailsJson = intent.extras?.getString("zone_details")
        if (zoneDetailsJson != null) {
            zoneDetails = Gson().fromJson(zoneDetailsJson, RfZoneDetails::class.java)
        } else {
            zoneId = intent.extras?.getLong("zone_id")
        }

        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.ok_button).setOnClickListener(this)
        findViewById<ImageButton>(R.id.mapTypeBtn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.navigateBtn).setOnClickListener(this)
        // The saved state goes to the MapView here, which its own lifecycle handling expects.
        findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
        MapsInitializer.initialize(applicationContext)
        // Stays visible until refreshView has details to show.
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
        UserLogManager.log(this, "Showed", ZoneOnMapActivity::class.simpleName)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map).onResume()
        // Runs on every resume, so the zone is re-resolved and redrawn each time the screen
        // returns.
        fetchModel()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.map).onDestroy()
    }

    private fun fetchModel() {
        // Three cases: no id and no details closes the screen, an id alone triggers a load whose
        // result lands in the listener, and existing details render straight away.
        if(zoneId == null && zoneDetails== null) finish()
        else if(zoneDetails == null) {
            getZoneDetailsByIdViaBox(applicationContext, zoneId!!, SimpleResultListener {
                zoneDetails = it!!
                refreshView()
            })
        }
        else refreshView()
    }

    private fun refreshView() {
        // Returns quietly if details are still missing.
        val zoneDetailsConst = zoneDetails ?: return
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
        findViewById<TextView>(R.id.textView_titleZoneDetails).text = zoneDetailsConst.zone.name
        findViewById<ImageView>(R.id.image_category).setImageResource(  zoneDetailsConst.zone.type.getZoneCategoryImg(zoneDetailsConst.zone.category))
        findViewById<MapView>(R.id.map).getMapAsync {

            googleMap = it
            setMapsStyle()

            googleMap.uiSettings.isZoomControlsEnabled = true
            // Caps how far the user can zoom; onCameraMove switches to hybrid above zoom 16, so
            // hybrid covers the range just above 16 up to 18.5.
            googleMap.setMaxZoomPreference(18.5f)
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

            // Registered before the first camera animation, so the automatic type switching also
            // sees that move.
            googleMap.setOnCameraMoveListener(this@ZoneOnMapActivity)

            val latLng = LatLng(zoneDetailsConst.zone.center.latitude, zoneDetailsConst.zone.center.longitude)

            // Polygons are drawn from their vertex list, other types as a circle of zone.radius
            // metres; both cases frame the camera from zone.radius through getZoomForDistance.
            if(zoneDetailsConst.zone.type == ZoneType.POLYGON) {
                val polygonOptions = PolygonOptions()
                    .clickable(false)
                    .addAll(zoneDetailsConst.zone.polygonLatLngs)
                    .fillColor(Color.parseColor("#3300FFB1"))
                    .strokeColor(Color.parseColor("#77357097"))
                googleMap.addPolygon(polygonOptions)
                navigateToLocation(latLng, getZoomForDistance(zoneDetailsConst.zone.radius))
            }

            else {
                val circleOptions = CircleOptions()
                    .center(latLng)
                    .fillColor(Color.parseColor("#3300FFB1"))
                    .strokeColor(Color.parseColor("#77357097"))
                    .strokeWidth(20f)
                    .radius(zoneDetailsConst.zone.radius)
                googleMap.addCircle(circleOptions)
                navigateToLocation(latLng, getZoomForDistance(zoneDetailsConst.zone.radius))
            }

        }
    }

    // Shows hybrid imagery when zoomed in close, normal map otherwise
    override fun onCameraMove() {
        if(manualType) return

        // Zoom 16.5 selects hybrid and 16.0 selects normal; the mapType checks skip redundant
        // switches and icon updates on each move event. Each branch sets the same icon that
        // toggleMapType pairs with that type.
        if(googleMap.cameraPosition.zoom > 16f && googleMap.mapType != GoogleMap.MAP_TYPE_HYBRID) {
            googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
            findViewById<ImageButton>(R.id.mapTypeBtn).setImageResource(R.drawable.ic_google_maps)
        }
        else if(googleMap.cameraPosition.zoom <= 16f && googleMap.mapType != GoogleMap.MAP_TYPE_NORMAL) {
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            findViewById<ImageButton>(R.id.mapTypeBtn).setImageResource(R.drawable.ic_google_satelit)
        }
    }

    private fun toggleMapType() {
        // From here on onCameraMove returns early, and nothing in this class sets the flag back.
        manualType = true
        if(googleMap.mapType == GoogleMap.MAP_TYPE_NORMAL) {
            googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
            findViewById<ImageButton>(R.id.mapTypeBtn).setImageResource(R.drawable.ic_google_maps)
        }
        else {
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            findViewById<ImageButton>(R.id.mapTypeBtn).setImageResource(R.drawable.ic_google_satelit)
        }
        UserLogManager.log(this, "Toggled map type", ZoneOnMapActivity::class.simpleName)
    }

    private fun navigateToLocation(location : LatLng, zoom: Float, duration:Int=1500,gmapsListener: SimpleOnCompleteListener?=null) {

        val cameraPosition = CameraPosition.Builder()
            .target(location)
            .zoom(zoom)
            .build()
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, object :
            GoogleMap.CancelableCallback {
            override fun onFinish() {
                // Re-checks the map type at the position where the camera stopped, whether the
                // animation ended normally or was interrupted.
                onCameraMove()
                // The optional listener only runs on a completed animation, not on cancel.
                gmapsListener?.onComplete()
            }
            override fun onCancel() {
                onCameraMove()
            }
        })
    }

    private fun setMapsStyle() {
        logToConsole(this, "ON MAP READY")
        try {
            // setMapStyle returns false when the JSON fails to parse, and loading throws
            // NotFoundException when the raw resource is missing; both cases are logged, and the
            // style is not applied.
            val success = googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this, R.raw.maps_style_json_night
                )
            )
            if (!success) {
                logToConsole(this,"Style parsing failed.")
            }
        } catch (e: Resources.NotFoundException) {
            logException(this, e)
            logToConsole(this,"Can't find style. Error: ${e.message}")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.briralix.business.R.id.imageButton_back -> onBackPressed()
            com.briralix.business.R.id.ok_button -> onBackPressed()
            com.briralix.business.R.id.mapTypeBtn -> toggleMapType()
            com.briralix.business.R.id.navigateBtn -> {
                // Builds a google.navigation query from the zone centre as latitude,longitude.
                val gmmIntentUri = Uri.parse("google.navigation:q=${zoneDetails?.zone?.center?.latitude},${zoneDetails?.zone?.center?.longitude}")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // Restricting the intent to the Google Maps package means resolveActivity returns
                // null when that app is absent, in which case nothing starts, though the click is
                // still logged.
                mapIntent.setPackage("com.google.android.apps.maps")
                if (mapIntent.resolveActivity(packageManager) != null) {
                    startActivity(mapIntent)
                }
                UserLogManager.log(this, "Clicked navigate", ZoneOnMapActivity::class.simpleName)
            }
        }
    }

}
