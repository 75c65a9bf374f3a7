/*
 * Lets the user place a circular zone on a map. onCreateView sets up the seek bar from the zone's
 * radius, then, once the map is ready, picks a start location and registers this fragment as
 * camera listener; from then on every camera move resets center to the camera target and redraws
 * circle. Seek bar changes update radius and redraw the circle too. Finishing copies center and
 * radius into zone, reverse-geocodes an address and snapshots the map. The fragment's lifecycle
 * overrides feed the MapView, and manualType stops the automatic switching between normal and
 * hybrid map types.
 */
package com.briralix.ui.createEditZone.components

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.briralix.R
import com.briralix.databinding.FragmentNewZoneRadiusMapBinding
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
import com.briralix.objectbox.providers.getLastKnownLocation
import com.briralix.utils.getCountryByCode
import com.briralix.utils.getZoomForDistance
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.libraries.places.api.model.Place

import java.io.IOException
import java.util.Locale

/** Radius limits of the seek bar, in metres. */
private const val MIN_RADIUS = 25
private const val MAX_RADIUS = 1000
/**
 * Used when the zone has no positive radius yet.
 */
private const val DEFAULT_RADIUS = 100

/**
 * Circle editor: the circle stays at the camera centre, the seek bar sets its radius. Finish writes
 * centre, radius and address into zone and hands a map snapshot to simpleResultListener.
 */
class CreateEditZoneMapRadiusFragment(var zone: Zone, private var simpleResultListener: SimpleResultListener<Bitmap>) : Fragment(),
    GoogleMap.OnCameraMoveListener {

    private lateinit var binding: FragmentNewZoneRadiusMapBinding
    /**
     * Assigned only in the getMapAsync callback; the finish button and navigateToLocation check
     * isInitialized before use.
     */
    private lateinit var googleMap: GoogleMap

    /**
     * The single drawn circle; drawCircle removes it before adding the next one.
     */
    private var circle: Circle? = null
    /**
     * Null until a start location is chosen; drawCircle and storeDataInZone do nothing while it is
     * null.
     */
    private var center: LatLng? = null
    /**
     * Always between MIN_RADIUS and MAX_RADIUS, because it is either the clamped zone radius or
     * MIN_RADIUS plus a seek bar progress of 0 to 975.
     */
    private var radius = DEFAULT_RADIUS
    /**
     * Once a tap on the map type button sets this, it stays true and onCameraMove no longer
     * changes the map type.
     */
    private var manualType = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentNewZoneRadiusMapBinding.inflate(inflater, container, false)
        // MapView needs its lifecycle forwarded; the overrides below pass on the rest.
        binding.map.onCreate(savedInstanceState)

        try {
            MapsInitializer.initialize(requireActivity().applicationContext)
        } catch (e: Exception) {
            logException(requireContext(), e)
            e.printStackTrace()
        }

        // An edited zone keeps its radius, clamped to the seek bar's range.
        if (zone.radius > 0) {
            // For example, 1500.0 becomes 1000, 10.0 becomes 25, and 250.7 is truncated to 250.
            radius = zone.radius.toInt().coerceIn(MIN_RADIUS, MAX_RADIUS)
        }
        // The bar works in offsets from MIN_RADIUS: its max is 975, so progress 75 is 100 m and
        // progress 975 is 1000 m.
        binding.seekBarRadius.max = MAX_RADIUS - MIN_RADIUS
        binding.seekBarRadius.progress = radius - MIN_RADIUS
        showRadiusValue()
        // Registered after the initial progress is set, so that value does not trigger a redraw
        // before the map exists.
        binding.seekBarRadius.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so progress set in code also updates radius and the circle.
                radius = MIN_RADIUS + progress
                showRadiusValue()
                drawCircle()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        binding.map.getMapAsync { mMap ->
            googleMap = mMap

            googleMap.uiSettings.isZoomControlsEnabled = true
            // Caps zoom at 18.5, just above navigateToLocation's default of 18.
            googleMap.setMaxZoomPreference(18.5f)

            setMapsStyle()

            // Same order as the polygon editor: the zone's centre, the last stored location, then
            // the user's country.
            if (zone.center.latitude != 0.0 && zone.center.longitude != 0.0) {
                // Reached only when both coordinates are non-zero; a centre with either coordinate
                // exactly 0.0 falls through to the stored location.
                initializeMapForLocation(LatLng(zone.center.latitude, zone.center.longitude))
            } else {
                val currentLastKnowLoc = getLastKnownLocation()
                if (currentLastKnowLoc != null) {
                    initializeMapForLocation(LatLng(currentLastKnowLoc.lat, currentLastKnowLoc.lng))
                } else {
                    // Last resort: waits for the signed-in user's status, then centres on the
                    // coordinates getCountryByCode returns for the user's country.
                    UserManager.getInstance()
                        .getLoggedInUserAndStatus(this.requireContext(), { status ->
                            val countryByCode = getCountryByCode(status!!.user.country)
                            initializeMapForLocation(LatLng(countryByCode.latitude, countryByCode.longitude))
                        }, false)
                }
            }
        }

        binding.myLocation.setOnClickListener {
            getCurrentLocation()
            UserLogManager.log(
                requireContext(),
                "Click navigate to my location",
                CreateEditZoneMapRadiusFragment::class.simpleName
            )
        }

        binding.editTextSearchLocation.setOnClickListener {
            showSearchLocationDialog()
            UserLogManager.log(
                requireContext(),
                "Open search location dialog",
                CreateEditZoneMapRadiusFragment::class.simpleName
            )
        }
        // Untypeable, so a tap only opens the search dialog.
        binding.editTextSearchLocation.keyListener = null

        binding.buttonFinishCreateZone.setOnClickListener {
            // Taps before the map is ready do nothing.
            if (!::googleMap.isInitialized) return@setOnClickListener
            // Disabled first so repeated taps cannot submit twice; the snapshot arrives later.
            binding.buttonFinishCreateZone.isEnabled = false
            binding.loadingOverlay.visibility = VISIBLE
            // Runs before the snapshot, so zone already holds the final centre, radius and address
            // when the listener receives the bitmap.
            storeDataInZone()
            // The bitmap may be null and is passed on unchanged; here the button stays disabled
            // and the overlay stays visible.
            googleMap.snapshot { bitmap: Bitmap? ->
                simpleResultListener.onResult(bitmap)
            }
            UserLogManager.log(
                requireContext(),
                "Click continue creating zone",
                CreateEditZoneMapRadiusFragment::class.simpleName
            )
        }

        binding.mapTypeBtn.setOnClickListener {
            toggleMapType()
            UserLogManager.log(
                requireContext(),
                "Changed map type",
                CreateEditZoneMapRadiusFragment::class.simpleName
            )
        }

        // A positive id means an existing zone is being edited, so the button reads save instead
        // of its layout text.
        if (zone.id!! > 0) {
            binding.buttonFinishCreateZone.text = getText(R.string.save)
        }

        return binding.root
    }

    /**
     * Public so the host can also call it. On a geocoder IOException the centre and radius are
     * still written, and only the description is left as it was.
     */
    fun storeDataInZone() {
        // Before the map is ready there is no centre, and the zone is left as it was.
        val latLng = center ?: return
        zone.center = MLatLng.fromLatLng(latLng)
        zone.radius = radius.toDouble()

        val geocoder = Geocoder(requireContext(), Locale.getDefault())
        val list = try {
            // Asks for at most one address for the zone's centre; this call blocks the calling
            // thread.
            geocoder.getFromLocation(zone.centerLat, zone.centerLng, 1)
        } catch (e: IOException) {
            logException(requireContext(), e)
            null
        }
        // Only the first address line of the first result is used; with none the old description
        // stays.
        if (list != null && list.size > 0 && list[0].getAddressLine(0) != null) {
            zone.description = list[0].getAddressLine(0)
        }
    }

    /**
     * center is set before drawCircle, which returns early without it. The camera listener is
     * registered before the animation, so the animation's moves keep the circle centred. The zoom
     * comes from getZoomForDistance of the current radius; any exception is logged and the map
     * stays where it was.
     */
    private fun initializeMapForLocation(latLng: LatLng) {
        try {
            // Starts in normal type; onCameraMove may switch to hybrid above zoom 16 unless
            // manualType is set.
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            center = latLng
            drawCircle()
            googleMap.setOnCameraMoveListener(this)
            navigateToLocation(latLng, getZoomForDistance(radius.toDouble()))
        } catch (e: Exception) {
            logException(requireContext(), e)
            e.printStackTrace()
        }
    }

    private fun showRadiusValue() {
        // For example, radius 100 shows 100 followed by the meters_short string.
        binding.textViewRadiusValue.text = "$radius ${getString(R.string.meters_short)}"
    }

    private fun drawCircle() {
        val latLng = center ?: return
        // Each redraw replaces the previous circle.
        circle?.remove()
        // CircleOptions takes its radius in metres, so the circle matches the seek bar value.
        circle = googleMap.addCircle(
            CircleOptions()
                .center(latLng)
                .radius(radius.toDouble())
                .fillColor(Color.parseColor("#3300FFB1"))
                .strokeColor(ResourcesCompat.getColor(resources, R.color.dnPrimary, null))
                .strokeWidth(20f)
        )
    }

    private fun getCurrentLocation() {
        MyLocationManager.getInstance(requireContext()).checkLocationSettingAndPreferences(
            { result ->
                when (result) {
                    // Permission problems and device-setting problems both open a non-cancelable
                    // dialog and leave the camera untouched.
                    LocationSettingsResult.FOREGROUND_PERMISSION_OFF -> {
                        val dialog = LocationPermissionDialog(LocationSettingsResult.BACKGROUND_PERMISSION_OFF, null)
                        dialog.isCancelable = false
                        dialog.show(parentFragmentManager, "dialog")
                    }
                    LocationSettingsResult.ANDROID_SETTINGS_OFF -> {
                        val dialog = LocationPermissionDialog(LocationSettingsResult.ANDROID_SETTINGS_OFF, null)
                        dialog.isCancelable = false
                        dialog.show(parentFragmentManager, "dialog")
                    }
                    else -> {
                        // The spinner replaces the button until the location arrives.
                        binding.searchingProgress2.visibility = VISIBLE
                        binding.myLocation.visibility = INVISIBLE
                        // reInitButtons runs whether or not a location came back; a null location
                        // only restores the buttons.
                        MyLocationManager.getInstance(requireContext())
                            .getLastKnownLocation { location ->
                                reInitButtons()
                                if (location != null) {
                                    // Uses navigateToLocation's defaults: zoom 18 over 1500 ms.
                                    navigateToLocation(LatLng(location.latitude, location.longitude))
                                }
                            }
                    }
                }
            }, true
        )
    }

    private fun showSearchLocationDialog() {
        // Searches around the current circle centre.
        val dialog = SearchLocationDialog(googleMap.cameraPosition.target, { place: Place? ->
            reInitButtons()
            // A null place, or one without coordinates, only restores the buttons.
            place?.latLng?.let { navigateToLocation(it) }
        })
        dialog.isCancelable = false
        dialog.show(parentFragmentManager, "dialog")
    }

    /**
     * Restores the search field and location button and hides both spinners, whichever flow showed
     * them.
     */
    private fun reInitButtons() {
        binding.searchLocationTextContainer.visibility = VISIBLE
        binding.searchingProgress1.visibility = GONE
        binding.searchingProgress2.visibility = GONE
        binding.myLocation.visibility = VISIBLE
    }

    /**
     * duration is in milliseconds, as animateCamera takes it; the location and search flows use
     * the defaults of zoom 18 and 1500 ms.
     */
    fun navigateToLocation(
        location: LatLng,
        zoom: Float = 18f,
        duration: Int = 1500,
        simpleOnCompleteListener: SimpleOnCompleteListener? = null
    ) {
        // The host may pass a location before the map is ready; it is then dropped.
        if (!::googleMap.isInitialized) return
        val cameraPosition: CameraPosition = CameraPosition.Builder()
            .target(location)
            .zoom(zoom)
            .build()

        googleMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(cameraPosition), duration,
            object : GoogleMap.CancelableCallback {
                // Both outcomes call onCameraMove so the circle catches up with where the camera
                // stopped; only a finished animation reports completion to the listener.
                override fun onFinish() {
                    onCameraMove()
                    simpleOnCompleteListener?.onComplete()
                }

                override fun onCancel() {
                    onCameraMove()
                }
            })
    }

    /**
     * Called by the map for each camera move once initializeMapForLocation has registered this
     * fragment, and after each animation started here.
     */
    override fun onCameraMove() {
        // The circle follows the camera centre.
        center = googleMap.cameraPosition.target
        drawCircle()

        // Above zoom 16 the hybrid view is used until the user picks a type by hand.
        if (!manualType) {
            // For example, zoom 16.5 switches to hybrid, while zoom exactly 16 falls to the normal
            // branch below; the button icon follows the same pairs as toggleMapType.
            if (googleMap.cameraPosition.zoom > 16 && googleMap.mapType != GoogleMap.MAP_TYPE_HYBRID) {
                googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                binding.mapTypeBtn.setImageResource(R.drawable.ic_google_maps)
            }
            if (googleMap.cameraPosition.zoom <= 16 && googleMap.mapType != GoogleMap.MAP_TYPE_NORMAL) {
                googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                binding.mapTypeBtn.setImageResource(R.drawable.ic_google_satelit)
            }
        }
    }

    private fun toggleMapType() {
        manualType = true
        // Any type other than normal, including hybrid, goes back to normal.
        if (googleMap.mapType == GoogleMap.MAP_TYPE_NORMAL) {
            googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
            binding.mapTypeBtn.setImageResource(R.drawable.ic_google_maps)
        } else {
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            binding.mapTypeBtn.setImageResource(R.drawable.ic_google_satelit)
        }
    }

    private fun setMapsStyle() {
        try {
            // A false result means the style was rejected, while a missing raw resource throws
            // instead; either way only a log is written and the map keeps its default style.
            val success: Boolean = googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(requireActivity(), R.raw.maps_style_json_night)
            )
            if (!success) {
                logToConsole(requireContext(), "Style parsing failed.")
            }
        } catch (e: Resources.NotFoundException) {
            logException(requireContext(), e)
            logToConsole(requireContext(), "Can't find style. Error: " + e.message)
        }
    }

    override fun onResume() {
        super.onResume()
        // This forwarding, together with onCreate in onCreateView, keeps the embedded map in step
        // with the fragment's lifecycle.
        binding.map.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.map.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.map.onLowMemory()
    }
}
