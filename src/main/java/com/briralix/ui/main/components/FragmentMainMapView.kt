/*
 * Shows a Google map with zones read from the local box store, drawn as circles or polygons, plus
 * a small circle marking the user's location. onResume obtains the map lazily through
 * ensureInitMap and then redraws the zones; it also registers three broadcast receivers, which
 * onPause unregisters. Location broadcasts and last-known-location lookups move the marker and
 * fire a one-shot onMyLocationFoundListener that recenters the camera. Zone broadcasts change the
 * selection or the data and trigger a full redraw. Camera moves rescale the marker once the first
 * camera animation has finished.
 */
package com.briralix.ui.main.components

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.briralix.R
import com.briralix.broadcastReceivers.LocationBroadcastReceiver
import com.briralix.dialogs.LocationPermissionDialog
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.MyLocationManager
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.models.MMinZone
import com.briralix.objectbox.providers.getAllMinZonesFromBox
import com.briralix.retrofit.models.RfPermission
import com.briralix.ui.main.MainScreenActivity
import com.briralix.utils.getZoomForDistance
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.maps.android.SphericalUtil
import java.lang.reflect.Type

/**
 * The fragment is its own click handler for both buttons and the map's camera-move listener, so
 * onCameraMove runs both for user gestures and from navigateToLocation's animation callbacks.
 */
class FragmentMainMapView : Fragment(), View.OnClickListener, GoogleMap.OnCameraMoveListener {

    /**
     * Created hidden at (0,0) once the map is ready and shown on the first updateMyLocation; while
     * it is null, location updates are only stored in myLocation.
     */
    private var myLocationMarker: Circle? = null
    private var rootView: View? = null
    private var fullscreenBtn: MaterialButton? = null
    private var fullscreenMode: Boolean = false
    private var mapFragment: SupportMapFragment? = null
    /**
     * Assigned inside the getMapAsync callback; refreshZonesOnMap, navigateToLocation and
     * onCameraMove read it, so they must run after ensureInitMap has completed.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * Makes the automatic jump to a zone we are IN happen once per fragment instance, while a
     * selected zone recenters the camera on every redraw.
     */
    private var showedFirstInZone = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the layout's root stops being a ConstraintLayout.
        val root = inflater.inflate(R.layout.fragment_main_map, container, false) as ConstraintLayout
        rootView = root

        fullscreenBtn = rootView?.findViewById(R.id.toggle_fullscreen)
        fullscreenBtn?.setOnClickListener(this)
        // This id comes from the business module's R class, and onClick matches it against the
        // same R class.
        rootView?.findViewById<MaterialButton>(com.briralix.business.R.id.my_location)?.setOnClickListener(this)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the map arrives asynchronously, so the redraw runs later from the
        // map callback; after that it runs immediately.
        ensureInitMap {
            refreshZonesOnMap()
        }

        // Receivers
        val locationBroadcastFilter = IntentFilter()
        // Both actions are delivered to the same location receiver.
        locationBroadcastFilter.addAction("com.briralix.LOCATION_UPDATE_INTENT")
        locationBroadcastFilter.addAction("LOCATION_UPDATE_MAIN_INTENT")
        // Registering here and unregistering in onPause limits broadcast handling to the resumed
        // state and keeps registrations paired.
        requireContext().registerReceiver(myLocationBroadcastReceiver, locationBroadcastFilter)
        requireContext().registerReceiver(
            onZoneUpdatedBroadcastReceiver,
            IntentFilter("MIN_ZONES_UPDATED")
        )
        requireContext().registerReceiver(
            onZoneSelectedBroadcastReceiver,
            IntentFilter("ZONE_SELECTED")
        )
    }

    override fun onPause() {
        super.onPause()
        // Each receiver is unregistered once per pause, matching the single registration in
        // onResume; an extra unregister would throw IllegalArgumentException.
        requireContext().unregisterReceiver(myLocationBroadcastReceiver)
        requireContext().unregisterReceiver(onZoneUpdatedBroadcastReceiver)
        requireContext().unregisterReceiver(onZoneSelectedBroadcastReceiver)
    }

    /**
     * Stays true until the first navigateToLocation animation finishes; until then onCameraMove
     * leaves the marker at its initial 3.5 m radius.
     */
    private var firstAnimating = true
    /**
     * If googleMap is unset, this requests the map and runs the listener from the async callback;
     * otherwise it runs the listener at once. If the child map fragment is not found, the safe
     * cast yields null and the listener never runs.
     */
    private fun ensureInitMap(simpleOnCompleteListener: SimpleOnCompleteListener) {
        logToConsole(requireContext(), "FragmentMainMapView", "(RE)INITIALIZING MAP ASYNC")
        if (!::googleMap.isInitialized) {
            MapsInitializer.initialize(requireContext())
            mapFragment = childFragmentManager.findFragmentById(R.id.gMap) as? SupportMapFragment
            // Sets style, zoom limits and the camera listener, creates the hidden location marker,
            // and installs the default location listener before the caller's listener runs.
            mapFragment?.getMapAsync { googleMap ->
                logToConsole(requireContext(), "FragmentMainMapView", "GOT MAP ASYNC")
                this@FragmentMainMapView.googleMap = googleMap
                setMapsStyle()
                googleMap.uiSettings.setZoomControlsEnabled(false)
                googleMap.setMaxZoomPreference(18.5f)
                googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                googleMap.setOnCameraMoveListener(this)
                val myLocationCircleCenter =
                    googleMap.addCircle(CircleOptions()
                        .center(LatLng(0.0, 0.0))
                        .fillColor(Color.parseColor("#007ad1"))
                        .strokeColor(Color.parseColor("#ffffff"))
                        .strokeWidth(6f)
                        .radius(3.5)
                        .visible(false)
                    )
                myLocationCircleCenter?.isVisible = false
                myLocationMarker = myLocationCircleCenter
                // One-shot: it is cleared after firing in the location receiver and in
                // getCurrentLocation. It recenters on the user only when no zone reports an IN
                // state, leaving the camera on the zone that addRadiusZoneToMap or
                // addPolygonZoneToMap chose, then hides the loading overlay and enables the
                // button.
                onMyLocationFoundListener = SimpleOnCompleteListener {
                    val zoneWeAreIn =
                        getAllMinZonesFromBox().firstOrNull {
                            it.myPermissionState == RfPermission.StateType.IN.name
                        }
                    if (zoneWeAreIn == null) {
                        navigateToLocation(myLocation?.toLatLng())
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.loadingOverlayMap).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.my_location).isEnabled = true
                }
                // Called last so refreshZonesOnMap can already use googleMap.
                simpleOnCompleteListener.onComplete()
            }
        } else {
            simpleOnCompleteListener.onComplete()
        }
    }

    private fun setMapsStyle() {
        logToConsole(requireContext(), "FragmentMainMapView", "ON MAP READY")
        try {
            // setMapStyle returns false for unparsable JSON, and a missing raw resource throws
            // NotFoundException; both cases are only logged, and the map keeps its default style.
            val success = googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireContext(),
                    R.raw.maps_style_json_night
                )
            )
            if (!success) {
                logToConsole(requireContext(), "FragmentMainMapView", "Style parsing failed.")
            }
        } catch (e: Resources.NotFoundException) {
            logException(requireContext(), e)
            logToConsole(
                requireContext(),
                "FragmentMainMapView",
                "Can't find style. Error: " + e.message
            )
        }
    }

    // Zones
    private val circleZones: MutableList<Circle> = mutableListOf()
    /**
     * Holds the shapes currently on the map so the next refresh can remove them.
     */
    private val polygonZones: MutableList<Polygon> = mutableListOf()
    private var selectedZoneId: Long? = null

    /**
     * Rebuilds every shape: old shapes are removed from the map and the lists, and each zone is
     * drawn again. Styling depends on selectedZoneId and the permission state, so a redraw is how
     * selection and state changes appear. Zone types other than RADIUS and POLYGON are skipped.
     */
    private fun refreshZonesOnMap() {
        for (zone in circleZones) {
            zone.remove()
        }
        for (zone in polygonZones) {
            zone.remove()
        }
        circleZones.clear()
        polygonZones.clear()
        for (zone in getAllMinZonesFromBox()) {
            if (zone.zoneType == ZoneType.RADIUS.name) {
                addRadiusZoneToMap(zone)
            } else if (zone.zoneType == ZoneType.POLYGON.name) {
                addPolygonZoneToMap(zone)
            }
        }
    }

    private fun addPolygonZoneToMap(zoneOnMap: MMinZone?) {
        // The TypeToken keeps the generic element type so Gson builds LatLng objects rather than
        // maps.
        val listType: Type = object : TypeToken<List<LatLng>>() {}.type
        // Expects the polygon string to be a JSON array of objects with latitude and longitude
        // fields. If it is null or empty, Gson returns null and the assignment to this non-null
        // type throws.
        val polygonPoints: List<LatLng> = Gson().fromJson(zoneOnMap?.polygon, listType)

        // An empty point list draws nothing and moves no camera.
        if (polygonPoints.isNotEmpty()) {
            val polygonOptions = PolygonOptions()
                .clickable(false)
                .addAll(polygonPoints)
                .strokeWidth(20f)

            val weAreIn = zoneOnMap?.myPermissionState == RfPermission.StateType.IN.name
            // A zone counts as selected only when an id is set and equals this zone's id.
            val weSelected = selectedZoneId != null && selectedZoneId == zoneOnMap?.id

            // Fill depends only on the IN state; stroke picks one of four colors from IN versus
            // not IN and selected versus not selected.
            val fillColor =
                if (weAreIn) Color.parseColor("#335bffb1")
                else ResourcesCompat.getColor(resources, R.color.zoneOnMapOutFill, null)
            val strokeColor =
                if (weAreIn) if (weSelected) Color.parseColor("#5bffb1") else Color.parseColor("#665bffb1")
                else if (weSelected) ResourcesCompat.getColor(resources, R.color.zoneOnMapOutStrokeSelected, null)
                else ResourcesCompat.getColor(resources, R.color.zoneOnMapOutStroke, null)
            polygonOptions.strokeColor(strokeColor).fillColor(fillColor)

            val polygon = googleMap.addPolygon(polygonOptions)
            polygonZones.add(polygon)

            // A selected zone recenters on every redraw; an IN zone recenters only while no IN
            // zone has been shown yet. If several zones qualify in one redraw, each requests an
            // animation and the later request replaces the earlier one.
            if (weSelected || (weAreIn && !showedFirstInZone)) {
                showedFirstInZone = true
                zoneOnMap?.let {
                    // The zoom comes from the zone's radius and is reduced by 0.6 to zoom out
                    // slightly; for example, a result of 15 becomes 14.4.
                    navigateToLocation(it.center, getZoomForDistance(zoneOnMap.radius) - 0.6f)
                }
            }
        }
    }

    private fun addRadiusZoneToMap(zoneOnMap: MMinZone?) {
        // The nullable parameter is asserted non-null here, so a null zone throws immediately.
        val circleOptions = CircleOptions()
            .center(LatLng(zoneOnMap!!.centerLat, zoneOnMap.centerLng))
            .strokeWidth(20f)
            .radius(zoneOnMap.radius)

        val weAreIn = zoneOnMap.myPermissionState == RfPermission.StateType.IN.name
        val weSelected = selectedZoneId != null && selectedZoneId == zoneOnMap.id

        val fillColor =
            if (weAreIn) Color.parseColor("#335bffb1")
            else ResourcesCompat.getColor(resources, R.color.zoneOnMapOutFill, null)
        val strokeColor =
            if (weAreIn) if (weSelected) Color.parseColor("#5bffb1") else Color.parseColor("#665bffb1")
            else if (weSelected) ResourcesCompat.getColor(resources, R.color.zoneOnMapOutStrokeSelected, null)
            else ResourcesCompat.getColor(resources, R.color.zoneOnMapOutStroke, null)
        circleOptions.strokeColor(strokeColor).fillColor(fillColor)

        val circle = googleMap.addCircle(circleOptions)
        circleZones.add(circle)

        // Same recentering rule as for polygon zones.
        if (weSelected || (weAreIn && !showedFirstInZone)) {
            showedFirstInZone = true
            zoneOnMap.let {
                navigateToLocation(it.center, getZoomForDistance(zoneOnMap.radius) - 0.6f)
            }
        }
    }

    /**
     * Zoom camera on latlng position
     */
    private fun navigateToLocation(
        latLng: LatLng?,
        zoom: Float = 18f,
        animDuration: Int = 1500,
        onCompleteListener: SimpleOnCompleteListener? = null
    ) {
        // A null target, such as an unknown myLocation, makes the call a no-op. The default zoom
        // of 18 stays under the 18.5 maximum set on the map.
        if (latLng != null) {
            val cameraPosition = CameraPosition.Builder()
                .target(latLng)
                .zoom(zoom)
                .build()
            googleMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition),
                animDuration,
                object : GoogleMap.CancelableCallback {
                    // Only a finished animation clears firstAnimating, then resizes the marker for
                    // the final view before the optional listener runs.
                    override fun onFinish() {
                        firstAnimating = false
                        onCameraMove()
                        onCompleteListener?.onComplete()
                    }

                    // A cancelled animation resizes the marker but does not clear firstAnimating
                    // and does not call the listener.
                    override fun onCancel() {
                        onCameraMove()
                    }
                })
        }
    }

    /**
     * With a stored location, this fires and clears the one-shot listener. Otherwise it checks
     * permissions and settings, shows a non-cancelable dialog when foreground permission or system
     * location is off, or fetches the last known location.
     */
    private fun getCurrentLocation(pb_myLocationProgress: View, my_location: View) {
        if (myLocation != null) {
            onMyLocationFoundListener?.onComplete()
            onMyLocationFoundListener = null

        } else {
            MyLocationManager.getInstance(requireContext()).checkLocationSettingAndPreferences({
                when (it) {
                    LocationSettingsResult.FOREGROUND_PERMISSION_OFF -> {
                        LocationPermissionDialog(
                            LocationSettingsResult.BACKGROUND_PERMISSION_OFF,
                            null,
                            getString(R.string.access_location_permission_foreground_my_location)
                        ).apply {
                            isCancelable = false
                            show(this@FragmentMainMapView.requireActivity().supportFragmentManager, "dialog")
                        }
                    }

                    LocationSettingsResult.ANDROID_SETTINGS_OFF -> {
                        LocationPermissionDialog(
                            LocationSettingsResult.ANDROID_SETTINGS_OFF,
                            null
                        ).apply {
                            isCancelable = false
                            show(this@FragmentMainMapView.requireActivity().supportFragmentManager, "dialog")
                        }
                    }

                    else -> {
                        // The progress view is the loading overlay passed in by
                        // navigateToCurrentLocation; it stays visible and the button stays
                        // disabled until a listener fires.
                        pb_myLocationProgress.visibility = View.VISIBLE
                        my_location.isEnabled = false
                        MyLocationManager.getInstance(requireContext()).getLastKnownLocation {
                            // A null last-known location leaves the overlay up; only a later
                            // location broadcast firing the listener clears it.
                            if (it != null) {
                                updateMyLocation(
                                    MLocation(0L, it.time, it.latitude, it.longitude, it.accuracy, 0, 0f)
                                )
                                // The recursive call now finds myLocation set and takes the first
                                // branch, firing the listener.
                                getCurrentLocation(pb_myLocationProgress, my_location)
                            }
                        }
                    }
                }
            }, true)
        }
    }

    // Broadcasts
    private var onMyLocationFoundListener: SimpleOnCompleteListener? = null

    /**
     * A change in the zone data triggers a full redraw.
     */
    private val onZoneUpdatedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            ensureInitMap {
                refreshZonesOnMap()
            }
        }
    }

    private val onZoneSelectedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            // A missing extra yields -1, which matches no zone with a different id; a null intent
            // clears the selection.
            selectedZoneId = p1?.getLongExtra("id", -1)
            ensureInitMap {
                refreshZonesOnMap()
            }
        }
    }

    /**
     * Replaces any pending listener with one that always recenters on the user, unlike the default
     * listener, which skips this when inside a zone.
     */
    private fun navigateToCurrentLocation() {
        onMyLocationFoundListener = SimpleOnCompleteListener {
            navigateToLocation(myLocation?.toLatLng())
            requireView().findViewById<ConstraintLayout>(R.id.loadingOverlayMap).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.my_location).isEnabled = true
        }
        getCurrentLocation(
            requireView().findViewById<ConstraintLayout>(R.id.loadingOverlayMap),
            requireView().findViewById<MaterialButton>(R.id.my_location)
        )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.briralix.business.R.id.my_location -> {
                navigateToCurrentLocation()
            }
            R.id.toggle_fullscreen -> {
                // The icon shows the action the next click will take, and the activity receives
                // the new mode.
                fullscreenMode = !fullscreenMode
                if (fullscreenMode) {
                    fullscreenBtn?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_close_fullscreen_black_24dp,
                        0,
                        0,
                        0
                    )
                } else {
                    fullscreenBtn?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_open_in_full_black_24dp,
                        0,
                        0,
                        0
                    )
                }
                (requireActivity() as MainScreenActivity).toggleFullscreen(fullscreenMode, true)
            }
        }
    }

    /**
     * Location broadcasts store the new position and fire the pending one-shot listener, if any.
     */
    private val myLocationBroadcastReceiver = object : LocationBroadcastReceiver() {
        override fun onLocationChanged(location: MLocation) {
            logToConsole(
                requireContext(),
                "On location changed by activity ${Gson().toJson(location)}"
            )
            updateMyLocation(location)
            onMyLocationFoundListener?.onComplete()
            onMyLocationFoundListener = null
        }
    }

    /**
     * The last known position; it is null until the first update, and getCurrentLocation branches
     * on it.
     */
    private var myLocation: MLocation? = null

    /**
     * Sets the marker radius to one fiftieth of the visible bottom edge so it keeps roughly the
     * same on-screen size at any zoom. For example, a bottom edge of 1000 m gives a 20 m radius.
     */
    override fun onCameraMove() {
        if (firstAnimating.not()) {
            val distanceInMeter = SphericalUtil.computeDistanceBetween(
                // bottom-left screen
                googleMap.projection.visibleRegion.nearLeft,
                // bottom-right screen
                googleMap.projection.visibleRegion.nearRight
            )
            myLocationMarker?.radius = distanceInMeter / 50
        }
    }

    /**
     * Always stores the location; the marker is moved and shown only if the map has already
     * created it.
     */
    private fun updateMyLocation(mLocation: MLocation) {
        myLocation = mLocation
        myLocationMarker?.center = mLocation.toLatLng()
        myLocationMarker?.isVisible = true
    }
}
