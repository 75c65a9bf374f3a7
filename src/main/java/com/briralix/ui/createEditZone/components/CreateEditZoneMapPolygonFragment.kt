/*
 * Lets the user draw a zone's outline as a polygon on a Google map and save it into the given
 * Zone. The vertices live in the inner MovablePoints class as draggable markers. Every change to
 * them calls drawPolygon, which redraws the outline and enables the finish button only while the
 * shape passes its checks. The map arrives asynchronously, and movablePoints is created only once
 * a start location is known, so the handlers that touch either depend on that setup having run.
 * The user's position comes from a broadcast receiver or from MyLocationManager, and it triggers
 * whatever action is waiting in onMyLocationFoundListener.
 */
package com.briralix.ui.createEditZone.components

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

import com.briralix.R
import com.briralix.broadcastReceivers.LocationBroadcastReceiver
import com.briralix.dialogs.FueCreateCustomZoneDialog
import com.briralix.dialogs.LocationPermissionDialog
import com.briralix.dialogs.SearchLocationDialog
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.MyLocationManager
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.models.MLatLng
import com.briralix.models.Zone
import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.providers.getLastKnownLocation
import com.briralix.utils.boundsFromLatLngs
import com.briralix.utils.getCountryByCode
import com.briralix.utils.getDistanceBetweenLatLngs
import com.briralix.utils.getLatLngBounds
import com.briralix.utils.getLatLngMoved
import com.briralix.utils.getMiddleLatLng
import com.briralix.utils.getRadiusOfBounds
import com.briralix.utils.getZoomForDistance
import com.briralix.utils.isConcavePolygon
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.maps.android.SphericalUtil

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

/**
 * Takes the zone to edit, which storeDataInZone changes in place, and a listener that receives the
 * map snapshot. Once the map is set up it also acts as the map's camera-move, marker-click,
 * marker-drag and map-click listener.
 */
class CreateEditZoneMapPolygonFragment(var zone: Zone, private var simpleResultListener: SimpleResultListener<Bitmap>) : Fragment(),
    GoogleMap.OnCameraMoveListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener {

    private lateinit var googleMap: GoogleMap
    private lateinit var mMapView: MapView

    private lateinit var myLocationBtn: ImageButton
    private lateinit var mapTypeBtn: ImageButton

    private lateinit var searchLocationBtn: EditText
    private lateinit var searchLocationTextContainer: ConstraintLayout

    private lateinit var controllresContainer: LinearLayout
    private lateinit var finishBtn: MaterialButton
    private lateinit var resetPolygonBtn: MaterialButton
    private lateinit var addMarkerBtn: MaterialButton
    private lateinit var removeMarkerBtn: MaterialButton

    private lateinit var searchingProgress2: LinearLayout
    private lateinit var searchingProgress1: LinearLayout

    private lateinit var loadingOverlay: ConstraintLayout

    /**
     * Created only in initializeMapForLocation, after the map is ready. The add, remove, reset and
     * my-location handlers all use it, so they rely on that having happened.
     */
    private lateinit var movablePoints: MovablePoints
    /**
     * The one outline currently on the map. drawPolygon removes it before adding a new one, so
     * only one outline is shown at a time.
     */
    private var myPolygon: Polygon? = null
    /**
     * Set to true once the user taps the map-type button. From then on onCameraMove stops
     * switching map types, and nothing in this class sets it back.
     */
    private var manualType = false
    var center: Marker? = null

    /**
     * Stays null until a position arrives, either from the broadcast (onLocationChanged) or from
     * MyLocationManager. getCurrentLocation uses it as a cache.
     */
    private var myLocation: LatLng? = null
    /**
     * Starts at 18. It is replaced by a zoom derived from the zone radius or from a place's
     * viewport, and the new value is reused by later navigations.
     */
    private var newZoom: Float = 18f
    private var isAnimating = false
    /**
     * A one-shot action that waits for a location. Whichever of getCurrentLocation or
     * onLocationChanged sees a location first runs it and clears it. A newer tap replaces any
     * action still waiting.
     */
    private var onMyLocationFoundListener: SimpleOnCompleteListener? = null
    /**
     * Markers for places picked in the search dialog. clearPlaces takes them off the map.
     */
    private val places: MutableList<Marker> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // inflate and create the map
        val v = inflater.inflate(R.layout.fragment_new_zone_polygon_map, container, false)
        mMapView = v.findViewById(com.briralix.business.R.id.map)
        // MapView needs its host to forward lifecycle calls. This one, along with onResume,
        // onPause, onDestroy and onLowMemory below, keeps the map alive.
        mMapView.onCreate(savedInstanceState)

        try {
            // A failure here is only logged. The view is still returned and the map is still
            // requested.
            MapsInitializer.initialize(requireActivity().applicationContext)
        } catch (e: Exception) {
            requireContext().logException(e)
            e.printStackTrace()
        }

        // Everything that needs googleMap is set up inside this callback. The finish button checks
        // isInitialized because it can be tapped before the callback runs.
        mMapView.getMapAsync { mMap ->
            googleMap = mMap

            googleMap.uiSettings.isZoomControlsEnabled = true
            googleMap.setMaxZoomPreference(18.5f)

            setMapsStyle()

            //Navigate to location
            if (zone.center.latitude != 0.0 && zone.center.longitude != 0.0) {
                initializeMapForLocation(LatLng(zone.center.latitude, zone.center.longitude))
            } else {
                // A zone center with a zero latitude or zero longitude counts as unset. In that
                // case the start point is the locally stored last location, and failing that, the
                // coordinates of the logged-in user's country.
                val currentLastKnowLoc = getLastKnownLocation()
                if (currentLastKnowLoc != null) {
                    initializeMapForLocation(
                        LatLng(
                            currentLastKnowLoc.lat,
                            currentLastKnowLoc.lng
                        )
                    )
                } else {
                    // Runs asynchronously and force-unwraps the status, so the map only centers
                    // once the user record has been returned.
                    UserManager.getInstance()
                        .getLoggedInUserAndStatus(this.requireContext(), { status ->
                            val country = status!!.user.country
                            val countryByCode = getCountryByCode(country)
                            initializeMapForLocation(
                                LatLng(
                                    countryByCode.latitude,
                                    countryByCode.longitude
                                )
                            )
                        }, false)
                }
            }

            // Only user gestures turn the controls on. Programmatic camera animations do not, so
            // the reset button stays disabled until the user pans the map or taps a marker or the
            // map.
            googleMap.setOnCameraMoveStartedListener { reason ->
                when (reason) {
                    GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE -> {
                        setControllersEnabled(true)
                    }
                }
            }
        }

        //Inflate ui
        myLocationBtn = v.findViewById(com.briralix.business.R.id.my_location)
        myLocationBtn.setOnClickListener {
            // Replaces the current vertices with a default square of radius 25 around the user. If
            // a location is already cached, getCurrentLocation runs this right away.
            onMyLocationFoundListener = SimpleOnCompleteListener {
                navigateToLocation(myLocation!!)
                movablePoints.dropDefaultPoints(myLocation!!, 25)
                drawPolygon()
                reInitButtons()
            }

            // While the location is being found, searchingProgress2 is shown and the button is
            // hidden. reInitButtons restores both.
            getCurrentLocation(searchingProgress2, myLocationBtn)

            UserLogManager.log(
                requireContext(),
                "Click navigate to my location",
                CreateEditZoneMapPolygonFragment::class.simpleName
            )
        }

        searchLocationBtn = v.findViewById(R.id.editText_searchLocation)
        searchLocationBtn.setOnClickListener {
            showSearchLocationDialog()
            UserLogManager.log(
                requireContext(),
                "Open search location dialog",
                CreateEditZoneMapPolygonFragment::class.simpleName
            )
        }
        // With no key listener the field takes no typed input, so it works only as a tap target
        // for the search dialog.
        searchLocationBtn.keyListener = null

        searchingProgress1 = v.findViewById(R.id.searching_progress_1)
        searchingProgress2 = v.findViewById(R.id.searching_progress_2)


        finishBtn = v.findViewById(R.id.button_finishCreateZone)
        finishBtn.setOnClickListener {
            if (!::googleMap.isInitialized) return@setOnClickListener
            // The button stays disabled and the overlay stays visible inside this class. What
            // happens next is up to the listener that receives the bitmap.
            finishBtn.isEnabled = false
            loadingOverlay.visibility = VISIBLE
            // Runs before the snapshot, so the zone fields are already updated when the listener
            // is called. The snapshot is delivered later and the bitmap may be null.
            storeDataInZone()
            googleMap.snapshot { bitmap: Bitmap? ->
                simpleResultListener.onResult(bitmap)
            }
            UserLogManager.log(
                requireContext(),
                "Click continue creating zone",
                CreateEditZoneMapPolygonFragment::class.simpleName
            )
        }

        addMarkerBtn = v.findViewById(R.id.add_marker_btn)
        addMarkerBtn.setOnClickListener {
            // addPoint reads the last vertex when nothing is selected, so it needs at least one
            // vertex to exist.
            movablePoints.addPoint()
            drawPolygon()
            UserLogManager.log(
                requireContext(),
                "Added marker",
                CreateEditZoneMapPolygonFragment::class.simpleName
            )
        }
        removeMarkerBtn = v.findViewById(R.id.remove_marker_btn)
        removeMarkerBtn.setOnClickListener {
            // Does nothing when no vertex is selected. Afterwards the selection is null, so
            // setControllersEnabled turns the remove button back off.
            movablePoints.removeSelected()
            setControllersEnabled(true)
            drawPolygon()
            UserLogManager.log(
                requireContext(),
                "Removed marker",
                CreateEditZoneMapPolygonFragment::class.simpleName
            )
        }
        resetPolygonBtn = v.findViewById<MaterialButton>(R.id.reset_polygon_btn)
        resetPolygonBtn.setOnClickListener {
            // Rebuilds the polygon around the camera target, using a third of the visible region's
            // radius. For example, a radius of 300 drops points offset by 100. A radius of 0 falls
            // back to 25.
            val radiusOfBounds = getRadiusOfBounds(googleMap.projection.visibleRegion.latLngBounds)
            val target = googleMap.cameraPosition.target
            movablePoints.dropDefaultPoints(
                target,
                if (radiusOfBounds != 0) radiusOfBounds / 3 else 25
            )
            drawPolygon()
            UserLogManager.log(
                requireContext(),
                "Reset polygon",
                CreateEditZoneMapPolygonFragment::class.simpleName
            )
        }

        controllresContainer = v.findViewById(R.id.container_controls)

        loadingOverlay = v.findViewById(com.briralix.business.R.id.loadingOverlay)

        mapTypeBtn = v.findViewById(com.briralix.business.R.id.mapTypeBtn)
        mapTypeBtn.setOnClickListener {
            toggleMapType()
            UserLogManager.log(
                requireContext(),
                "Changed map type",
                CreateEditZoneMapPolygonFragment::class.simpleName
            )
        }

        // The controls start disabled. Gestures, clicks, and adding or removing vertices turn them
        // on later.
        setControllersEnabled(false)

        // zone.id must not be null. A positive id marks an existing zone, so the button reads as
        // save rather than create.
        if (zone.id!! > 0) {
            finishBtn.text = getText(R.string.save)
        }

        searchLocationTextContainer = v.findViewById(R.id.search_location_text_container)

        return v
    }

    /**
     * Writes the vertex list to JSON and sets center and radius from the bounding box of the
     * vertices, not the polygon's centroid. The radius is the distance from the box center to its
     * southwest corner, which is half the box diagonal. movablePoints must already exist. The
     * geocoder call blocks the thread this runs on, and that is the UI thread when called from the
     * finish button.
     */
    fun storeDataInZone() {
        //Store polygon
        val latLngs = movablePoints.getAllLatLngs()
        zone.polygonAsString = Gson().toJson(latLngs)

        //Store center & radius
        val latLngBounds = boundsFromLatLngs(latLngs)
        zone.center = MLatLng.fromLatLng(latLngBounds.center)
        zone.radius = getDistanceBetweenLatLngs(
            latLngBounds.center,
            latLngBounds.southwest
        )

        //Store description
        val geocoder = Geocoder(requireContext(), Locale.getDefault())
        try {
            // Asks for at most one address at the new center.
            val list = geocoder.getFromLocation(
                zone.centerLat,
                zone.centerLng,
                1
            )
            // Only the first address line of the first result is used. With no result, or when the
            // lookup fails, the previous description is kept.
            if (list != null && list.size > 0 && list!![0].getAddressLine(0) != null) {
                zone.description = list!![0].getAddressLine(0)
            }
        } catch (e: IOException) {
            // Only IOException is caught. Any other exception from the geocoder propagates to the
            // caller.
            requireContext().logException(e)
        }
    }

    /**
     * Passes each broadcast location to onLocationChanged, which caches it and runs any pending
     * action.
     */
    private val myLocationBroadcastReceiver: LocationBroadcastReceiver =
        object : LocationBroadcastReceiver() {
            override fun onLocationChanged(location: MLocation) {
                this@CreateEditZoneMapPolygonFragment.onLocationChanged(location)
            }
        }


    override
    fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered for this one action on every attach and unregistered in onDetach, so there is
        // one registration per attachment.
        context.registerReceiver(myLocationBroadcastReceiver, IntentFilter().apply {
            addAction("com.briralix.LOCATION_UPDATE_INTENT")
        })
    }

    override fun onDetach() {
        super.onDetach()
        requireContext().unregisterReceiver(myLocationBroadcastReceiver)
    }


    /**
     * Shows the first-use dialog once per install. The flag is committed synchronously before the
     * dialog is scheduled, so the dialog is never offered again even if it ends up not showing.
     */
    private fun checkFue() {
        //Fue dialogs
        val prefs: SharedPreferences =
            requireContext().getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

        if (!prefs.getBoolean("SHOWED_FUE_CREATE_CUSTOM_ZONE", false)) {
            val edit = prefs.edit()
            edit.putBoolean("SHOWED_FUE_CREATE_CUSTOM_ZONE", true)
            edit.commit()

            val fm = requireActivity().supportFragmentManager
            val dialogFragment = FueCreateCustomZoneDialog()
            dialogFragment.isCancelable = true
            // The no-argument Handler posts to the calling thread's looper. This runs from a
            // camera animation callback on the main thread, and the dialog appears one second
            // later.
            Handler().postDelayed({
                dialogFragment.show(fm, "dialog")
            }, 1000)
        }
    }


    /**
     * The reset button simply follows b. The remove button ignores b: it is enabled only when
     * there are more than 3 vertices and one is selected, which keeps at least 3 vertices. For
     * example, with 4 vertices and one selected it is enabled, and after a removal leaves 3 it is
     * disabled.
     */
    private fun setControllersEnabled(b: Boolean) {
        if (b) {
            resetPolygonBtn.isEnabled = true
            resetPolygonBtn.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.black))
        } else {
            resetPolygonBtn.isEnabled = false
            resetPolygonBtn.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.disabled))
        }

        if (!::movablePoints.isInitialized || movablePoints.getAllLatLngs().size <= 3 || movablePoints.selectedMovablePoint == null) {
            removeMarkerBtn.isEnabled = false
            removeMarkerBtn.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.disabled))
        } else {
            removeMarkerBtn.isEnabled = true
            removeMarkerBtn.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.warning))
        }
    }

    /**
     * Loads the saved vertices in order. An empty saved list becomes a default square of radius
     * zone.radius, and a null list becomes a square of radius 25. The points are built before the
     * map listeners are registered, so every callback finds movablePoints ready. Any exception is
     * logged and the rest of setup is skipped.
     */
    private fun initializeMapForLocation(myCurrentLatLng: LatLng) {
        try {
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

            movablePoints = MovablePoints(googleMap)

            if (zone.polygon != null) {
                when {
                    zone.polygon.size > 0 -> {
                        zone.polygon.forEach {
                            movablePoints.add(
                                LatLng(
                                    it.latitude,
                                    it.longitude
                                )
                            )
                        }
                    }
                    else -> movablePoints.dropDefaultPoints(myCurrentLatLng, zone.radius.toInt())
                }
                // Runs whenever zone.polygon is not null, even when the saved vertices were
                // loaded, so the start zoom matches the zone radius.
                newZoom = getZoomForDistance(zone.radius)
            } else {
                movablePoints.dropDefaultPoints(myCurrentLatLng, 25)
            }
            drawPolygon()


            googleMap.setOnCameraMoveListener(this)
            googleMap.setOnMarkerClickListener(this)
            googleMap.setOnMarkerDragListener(this)
            googleMap.setOnMapClickListener(this)

            // checkFue runs only when the animation finishes. If it is cancelled, the first-use
            // check does not happen.
            navigateToLocation(myCurrentLatLng, newZoom, 1500, SimpleOnCompleteListener {
                checkFue()
            })
        } catch (e: Exception) {
            requireContext().logException(e)
            e.printStackTrace()
        }
    }

    /**
     * The shape counts as valid when isConcavePolygon returns true, there are more than 2
     * vertices, and the area is over 2000 square meters, as computed by SphericalUtil. For
     * example, a 40 m square (1600 m²) gets the red stroke, while a 50 m square (2500 m²) gets the
     * primary color. The fill never changes. Every edit path calls this, which keeps the finish
     * button in step with the shape.
     */
    private fun drawPolygon() {
        myPolygon?.remove()

        val latLngs = movablePoints.getAllLatLngs()
        val isConcavePolygon = isConcavePolygon(latLngs)
        val color: Int =
            ResourcesCompat.getColor(requireActivity().resources, R.color.dnPrimary, null)
        val computeArea: Double = SphericalUtil.computeArea(latLngs)
        val isValidPolygon = isConcavePolygon && latLngs.size > 2 && computeArea > 2000

        // With no vertices, the old outline is removed and nothing replaces it.
        if (latLngs.size > 0) {
            val polygonOptions: PolygonOptions = PolygonOptions()
                .clickable(false)
                .addAll(latLngs)
                .fillColor(Color.parseColor("#3300FFB1"))
                .strokeColor(
                    if (isValidPolygon) color
                    else Color.parseColor("#77FF0000")
                )
                .strokeWidth(20f)

            myPolygon = googleMap.addPolygon(polygonOptions)
        }

        finishBtn.isEnabled = isValidPolygon
    }

    /**
     * When a location is cached, this runs the waiting action once and clears it. Otherwise it
     * checks location settings first. If permission or settings are off, it shows a dialog that
     * cannot be dismissed and leaves the action waiting. If they are on, it shows the progress
     * view, hides the container and fetches the last known location. On success it caches the
     * position and calls itself again, which takes the cached branch. If that location is null,
     * the progress stays up and the action waits for a broadcast.
     */
    private fun getCurrentLocation(progress: View, container: View) {
        if (myLocation != null) {
            if (onMyLocationFoundListener != null) {
                onMyLocationFoundListener!!.onComplete()
                onMyLocationFoundListener = null
            }
        } else {
            MyLocationManager.getInstance(requireContext()).checkLocationSettingAndPreferences(
                { result ->
                    when (result) {
                        LocationSettingsResult.FOREGROUND_PERMISSION_OFF -> {
                            val dialog = LocationPermissionDialog(
                                LocationSettingsResult.BACKGROUND_PERMISSION_OFF, null
                            )
                            dialog.isCancelable = false
                            dialog.show(this.requireFragmentManager(), "dialog")
                        }
                        LocationSettingsResult.ANDROID_SETTINGS_OFF -> {
                            val dialog = LocationPermissionDialog(
                                LocationSettingsResult.ANDROID_SETTINGS_OFF, null
                            )
                            dialog.isCancelable = false
                            dialog.show(this.requireFragmentManager(), "dialog")
                        }
                        else -> {
                            progress.visibility = VISIBLE
                            container.visibility = INVISIBLE

                            MyLocationManager.getInstance(requireContext())
                                .getLastKnownLocation { location ->
                                    if (location != null) {
                                        myLocation = LatLng(location.latitude, location.longitude)
                                        getCurrentLocation(progress, container)
                                    }
                                }
                        }
                    }
                }, true
            )
        }
    }

    /**
     * SearchLocationDialog needs myLocation, so opening it is deferred until a location is known.
     */
    private fun showSearchLocationDialog() {
        onMyLocationFoundListener = SimpleOnCompleteListener {
            val dialog = SearchLocationDialog(
                myLocation!!,
                { place: Place? ->
                    reInitButtons()
                    // The buttons are restored whether the user picked a place or closed the
                    // dialog with none.
                    if (place != null) {
                        showPlace(place)
                    }
                })
            dialog.isCancelable = false
            dialog.show(parentFragmentManager, "dialog")
            reInitButtons()
        }

        getCurrentLocation(searchingProgress1, searchLocationTextContainer)
    }

    /**
     * Adds a titled marker that clearPlaces can remove later, zooms to half the viewport radius,
     * and replaces the polygon with a square of a third of that radius. For example, a viewport
     * radius of 600 zooms for 300 and offsets the points by 200. place.latLng must not be null.
     */
    private fun showPlace(place: Place) {

        val markerOptions = MarkerOptions()
        val marker = googleMap.addMarker(
            markerOptions.position(place.latLng!!).title(place.name)
        )
        if (marker != null) {
            places.add(marker)
        }
        marker?.showInfoWindow()

        val radiusOfBounds = getRadiusOfBounds(place.viewport)
        if (radiusOfBounds > 0) {
            // When the viewport radius is 0, the previous newZoom is reused.
            newZoom = getZoomForDistance(radiusOfBounds / 2.0)
        }
        navigateToLocation(place.latLng!!, newZoom)

        movablePoints.dropDefaultPoints(
            place.latLng!!,
            if (radiusOfBounds != 0) radiusOfBounds / 3 else 25
        )
        drawPolygon()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }


    /**
     * Public so the receiver can call it. It caches the position and runs any action waiting in
     * onMyLocationFoundListener exactly once.
     */
    fun onLocationChanged(location: MLocation) {
        requireContext().logToConsole(
            "On location changed by activity " + Gson().toJson(
                location
            )
        )

        myLocation = LatLng(location.lat, location.lng)
        if (onMyLocationFoundListener != null) {
            onMyLocationFoundListener!!.onComplete()
            onMyLocationFoundListener = null
        }
    }

    /**
     * Removes every search-result marker from the map.
     */
    fun clearPlaces() {
        for (place in places) {
            place.remove()
        }
    }

    /**
     * Hides both progress views no matter which one was shown, and shows both the search field
     * container and the location button again.
     */
    private fun reInitButtons() {
        searchLocationTextContainer.visibility = VISIBLE
        searchingProgress1.visibility = GONE
        searchingProgress2.visibility = GONE
        myLocationBtn.visibility = VISIBLE
    }


    /**
     * Whether the animation finishes or is cancelled, onCameraMove is called so the map type
     * matches the final zoom. The listener is called only when the animation finishes.
     */
    fun navigateToLocation(
        location: LatLng,
        zoom: Float = 18f,
        duration: Int = 1500,
        simpleOnCompleteListener: SimpleOnCompleteListener? = null
    ) {
        val cameraPosition: CameraPosition = CameraPosition.Builder()
            .target(location)
            .zoom(zoom)
            .build()

        isAnimating = true
        googleMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(cameraPosition), duration,
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    isAnimating = false
                    onCameraMove()
                    if (simpleOnCompleteListener != null) {
                        simpleOnCompleteListener.onComplete()
                    }
                }

                override fun onCancel() {
                    isAnimating = false
                    onCameraMove()
                }
            })
    }


    /**
     * Also runs on every camera-move frame through the listener registered in
     * initializeMapForLocation. Above zoom 16 the map turns hybrid, and at 16 or below it turns
     * normal. For example, zoom 17 gives hybrid and zoom 16 gives normal. The mapType checks avoid
     * setting the type again on every frame, and the icon shows the other type the user can switch
     * to.
     */
    override fun onCameraMove() {
        if (manualType) {
            //Do nothing
        } else {
            if (googleMap.cameraPosition.zoom > 16 && googleMap.mapType != GoogleMap.MAP_TYPE_HYBRID) {
                googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                mapTypeBtn.setImageResource(R.drawable.ic_google_maps)
            }
            if (googleMap.cameraPosition.zoom <= 16 && googleMap.mapType != GoogleMap.MAP_TYPE_NORMAL) {
                googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                mapTypeBtn.setImageResource(R.drawable.ic_google_satelit)
            }
        }
    }

    /**
     * Switches the map to manual mode for the rest of this fragment's life. After this only the
     * button changes the map type.
     */
    private fun toggleMapType() {
        manualType = true
        if (googleMap.mapType == GoogleMap.MAP_TYPE_NORMAL) {
            googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
            mapTypeBtn.setImageResource(R.drawable.ic_google_maps)
        } else {
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            mapTypeBtn.setImageResource(R.drawable.ic_google_satelit)
        }
    }

    /**
     * Returning true consumes the click, so the map's default behavior for a marker click does not
     * run. A click on a search-result marker matches no vertex, so it clears the selection, and
     * clearPlaces then removes that marker too.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        movablePoints.selectMarker(marker)
        clearPlaces()

        setControllersEnabled(true)
        return true
    }

    /**
     * Selects the dragged vertex and records its starting position, so the outline follows from
     * the first frame.
     */
    override fun onMarkerDragStart(p0: Marker) {
        movablePoints.selectMarker(p0, moveAnchor = false)

        setControllersEnabled(true)
        movablePoints.movedMarker(p0)
        drawPolygon()
    }

    /**
     * Every drag step updates the vertex position and redraws, so the outline tracks the finger.
     */
    override fun onMarkerDrag(p0: Marker) {
        movablePoints.movedMarker(p0)
        drawPolygon()
    }


    /**
     * Nothing to do here, because onMarkerDrag has already stored the final position.
     */
    override fun onMarkerDragEnd(p0: Marker) {
    }

    /**
     * Tapping empty map clears the selection and the place markers. With nothing selected,
     * setControllersEnabled disables the remove button.
     */
    override fun onMapClick(p0: LatLng) {
        movablePoints.selectMarker(null)
        clearPlaces()

        setControllersEnabled(true)
    }

    // Polygon vertices, each shown as a draggable marker on the map
    private inner class MovablePoints constructor(var googleMap: GoogleMap) {
        /**
         * The list order is the polygon's vertex order. Inserting at an index places a new vertex
         * on the edge between two neighbors.
         */
        var movablePoints: MutableList<MovablePoint> = ArrayList()
        /**
         * Set by selectMarker and cleared by removeSelected. addPoint and setControllersEnabled
         * read it.
         */
        var selectedMovablePoint: MovablePoint? = null

        /**
         * Each vertex adds its own draggable marker when constructed. latLng is updated during
         * drags, and marker may be null if the map returns none.
         */
        inner class MovablePoint(var latLng: LatLng, googleMap: GoogleMap) {
            var marker: Marker? = null

            init {
                marker = googleMap.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .draggable(true)
                        .anchor(0.5f, 0.75f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon_marker_png))
                )
                requireContext().logToConsole("Created marker: $marker")
            }
        }

        /**
         * An index of -1 appends the point. Any other index inserts it before the vertex currently
         * at that position.
         */
        fun add(latLng: LatLng, index: Int = -1): MovablePoint {
            val point = MovablePoint(latLng, googleMap)
            if (index >= 0) {
                movablePoints.add(index, point)
            } else {
                movablePoints.add(point)
            }
            return point
        }

        /**
         * Builds a new list of positions in vertex order on every call, so later edits do not
         * change a list already returned.
         */
        fun getAllLatLngs(): List<LatLng> {
            val latLngs: MutableList<LatLng> = ArrayList()
            for (movablePoint in movablePoints) {
                latLngs.add(movablePoint.latLng)
            }

            return latLngs
        }

        //Visual effects
        fun selectMarker(selectedMarker: Marker?, moveAnchor: Boolean = false) {
            // Markers are matched with equals. A null marker deselects all vertices. Every vertex
            // that does not match gets the default icon again.
            selectedMovablePoint = null

            for (movablePoint in movablePoints) {
                if (selectedMarker != null && selectedMarker.equals(movablePoint.marker)) {
                    selectedMovablePoint = movablePoint
                    movablePoint.marker?.setIcon(
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon_marker_selected_png)
                    )
                    if (moveAnchor) {
                        movablePoint.marker?.setAnchor(0.5f, 1.25f)
                    }
                } else {
                    movablePoint.marker?.setIcon(
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon_marker_png)
                    )
                }
            }
        }

        /**
         * Slides the marker from the top edge of the map down to its real position. The duration
         * is 100 ms plus 0.6 ms per pixel of the target's screen y, so y = 1000 takes 700 ms. Each
         * frame blends latitude and longitude linearly by the interpolated fraction, and the
         * frames stop once that fraction reaches 1.
         */
        private fun startDropMarkerAnimation(marker: Marker) {
            val target = marker.position
            val handler = Handler()
            val start = SystemClock.uptimeMillis()
            val proj = googleMap.projection
            val targetPoint = proj.toScreenLocation(target)
            // Markers lower on the screen take longer to drop
            val duration = 100L + targetPoint.y * 0.6
            val startPoint = proj.toScreenLocation(marker.position)
            // Keeps the same screen x and moves the start to the top of the view, so the drop is
            // vertical.
            startPoint.y = 0
            val startLatLng = proj.fromScreenLocation(startPoint)
            val interpolator: Interpolator = LinearOutSlowInInterpolator()
            handler.post(object : Runnable {
                override fun run() {
                    val elapsed = SystemClock.uptimeMillis() - start
                    val t = interpolator.getInterpolation((elapsed / duration).toFloat())
                    val lng = t * target.longitude + (1 - t) * startLatLng.longitude
                    val lat = t * target.latitude + (1 - t) * startLatLng.latitude
                    marker.position = LatLng(lat, lng)
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16)
                    }
                }
            })
        }

        /**
         * Stores the new position of the dragged vertex and resets every other vertex to the
         * default icon.
         */
        fun movedMarker(p0: Marker) {
            for (movablePoint in movablePoints) {
                if (p0.equals(movablePoint.marker)) {
                    movablePoint.latLng = p0.position
                } else {
                    movablePoint.marker?.setIcon(
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_polygon_marker_png)
                    )
                }
            }
        }

        /**
         * Replaces all vertices with four points, each offset by plus or minus radius on both axes
         * through getLatLngMoved. The result is a square whose side is twice radius, with its
         * corners added in a fixed winding order.
         */
        fun dropDefaultPoints(myCurrentLatLng: LatLng, radius: Int) {
            clearAllPoints()

            add(getLatLngMoved(myCurrentLatLng, -radius, -radius))
            add(getLatLngMoved(myCurrentLatLng, -radius, radius))
            add(getLatLngMoved(myCurrentLatLng, radius, radius))
            add(getLatLngMoved(myCurrentLatLng, radius, -radius))
        }

        /**
         * Takes each marker off the map and then starts a fresh list.
         */
        private fun clearAllPoints() {
            for (movablePoint in movablePoints) {
                movablePoint.marker?.remove()
            }
            movablePoints = ArrayList()
        }

        /**
         * Removes both the marker and the vertex. Without a selection it does nothing.
         */
        fun removeSelected() {
            if (selectedMovablePoint != null) {
                selectedMovablePoint!!.marker?.remove()

                movablePoints.remove(selectedMovablePoint!!)
                selectedMovablePoint = null
            }
        }

        /**
         * Works from the selected vertex, or the last one when nothing is selected, so it fails on
         * an empty list. With fewer than 3 vertices, it drops a new one at the camera target.
         * Otherwise it inserts the midpoint of the edge to the next vertex, wrapping around. For
         * example, with 4 vertices and index 3 selected, the next is index 0 and the midpoint is
         * inserted at 0, which lies on the closing edge.
         */
        fun addPoint() {
            val selectedMovablePoint: MovablePoint =
                selectedMovablePoint ?: movablePoints[movablePoints.size - 1]

            if (movablePoints.size < 3) {
                val target: LatLng = googleMap.getCameraPosition().target

                val marker = add(target).marker
                startDropMarkerAnimation(marker!!)

                setControllersEnabled(true)
            } else {
                var index: Int = movablePoints.indexOf(selectedMovablePoint) + 1
                if (index > movablePoints.size - 1) {
                    index = 0
                }
                val iMovablePointNext = movablePoints[index]

                val middleLatLng: LatLng =
                    getMiddleLatLng(selectedMovablePoint.latLng, iMovablePointNext.latLng)

                val radiusOfBounds: Int =
                    getRadiusOfBounds(
                        getLatLngBounds(
                            selectedMovablePoint.latLng,
                            iMovablePointNext.latLng
                        )
                    )
                // If both endpoints are at the same spot the radius is 0 and nothing is added. The
                // insertion waits for the camera to finish, so a cancelled animation adds no
                // vertex.
                if (radiusOfBounds > 0) {
                    val zoom = getZoomForDistance(radiusOfBounds.toDouble())

                    navigateToLocation(
                        middleLatLng, zoom, 600,
                        SimpleOnCompleteListener {
                            val marker = add(middleLatLng, index).marker
                            startDropMarkerAnimation(marker!!)

                            // The new vertex becomes the selection, so the next tap subdivides one
                            // of its edges.
                            selectMarker(marker, moveAnchor = false)
                            setControllersEnabled(true)
                        })
                }
            }
        }


    }

    /**
     * Applies the raw JSON style. A false result or a missing resource is only logged, and the map
     * keeps its default style.
     */
    private fun setMapsStyle() {
        requireContext().logToConsole("ON MAP READY")
        try {
            val success: Boolean = googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireActivity(), R.raw.maps_style_json_night
                )
            )
            if (!success) {
                requireContext().logToConsole("Style parsing failed.")
            }
        } catch (e: Resources.NotFoundException) {
            requireContext().logException(e)
            requireContext().logToConsole("Can't find style. Error: " + e.message)
        }
    }

}
