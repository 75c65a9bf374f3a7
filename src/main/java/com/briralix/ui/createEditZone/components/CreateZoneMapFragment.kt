/*
 * Shows a two-button switch between a circle (RADIUS) and a custom (POLYGON) zone shape, and puts
 * a matching map fragment into a child container. onCreateView binds the views, then runs
 * selectType once as forced setup with the zone's own type. Later button clicks run it again
 * without forcing. selectType restyles both buttons, writes the type back into the shared Zone,
 * has initMapView swap in a new child map fragment built on that same Zone, and asks the host
 * activity to refresh its title. Bitmaps from whichever child map fragment is active go to the
 * listener given to the constructor.
 */
package com.briralix.ui.createEditZone.components

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.UserLogManager
import com.briralix.models.Zone
import com.briralix.models.ZoneType
import com.briralix.ui.createEditZone.CreateEditZoneActivity
import com.briralix.utils.fromDp
import com.google.android.gms.maps.model.LatLng

/**
 * The same zone instance is handed to every child map fragment and is changed in place, so edits
 * made on the map and the chosen type end up in the caller's Zone object.
 */
class CreateZoneMapFragment(
    var zone: Zone,
    private val simpleResultListener: SimpleResultListener<Bitmap>
) : Fragment(), View.OnClickListener {

    /** circle fragment for map */
    private var circleMapFragment: CreateEditZoneMapRadiusFragment? = null

    /** polygon fragment for map */
    private var polygonMapFragment: CreateEditZoneMapPolygonFragment? = null

    /** current selected type */
    var currentZoneType: ZoneType = ZoneType.POLYGON

    /** button for circle */
    lateinit var circleBtn: LinearLayout
    /** button for custom */
    lateinit var customBtn: LinearLayout
    /** text view for circle */
    lateinit var circleTxt: TextView
    /** text view for custom */
    lateinit var customTxt: TextView
    /** img for circle */
    lateinit var circleImg: ImageView
    /** img for custom */
    lateinit var customImg: ImageView
    /** frame for fragments */
    lateinit var mapFragmentContainer: FrameLayout

    /**
     * called when the fragment is created
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every lateinit view below is assigned here, so selectType and onClick must not run
        // before onCreateView.
        val view = inflater.inflate(R.layout.fragment_create_zone_map, container, false)

        circleBtn = view.findViewById(R.id.type_circle_btn)
        customBtn = view.findViewById(R.id.type_custom_btn)
        circleTxt = view.findViewById(R.id.type_circle_text)
        customTxt = view.findViewById(R.id.type_custom_text)
        circleImg = view.findViewById(R.id.type_circle_img)
        customImg = view.findViewById(R.id.type_custom_img)
        mapFragmentContainer = view.findViewById(R.id.map_fragment_container)
        circleBtn.setOnClickListener(this)
        customBtn.setOnClickListener(this)

        val type = zone.type
        // The flag forces the setup path. currentZoneType already starts as POLYGON, so with a
        // POLYGON zone the guard in selectType would otherwise skip everything and no map fragment
        // would be added.
        selectType(type, initialInitialization = true)

        return view
    }

    /**
     * called when type is selected
     *
     * @param [zoneType] selected type
     * @param [initialInitialization] true if is initialization, else false
     */
    private fun selectType(zoneType: ZoneType, initialInitialization: Boolean) {
        // Tapping the button that is already active changes nothing; only a different type or the
        // forced first call gets through.
        if (currentZoneType != zoneType || initialInitialization) {
            currentZoneType = zoneType
            // Vertical and horizontal padding in pixels, worked out from 5 and 10 dp through
            // fromDp. Both buttons get them again in each branch below.
            val py = fromDp(requireContext(), 5)
            val px = fromDp(requireContext(), 10)
            when (zoneType) {
                ZoneType.RADIUS -> {
                    circleBtn.setBackgroundResource(R.drawable.bg_group_button_left_active)
                    // Padding is set again after each setBackgroundResource because a new
                    // background drawable can replace the view's padding with its own.
                    circleBtn.setPadding(px, py, px, py)
                    customBtn.setBackgroundResource(R.drawable.bg_group_button_right_inactive)
                    customBtn.setPadding(px, py, px, py)
                    circleTxt.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.white,
                            null
                        )
                    )
                    customTxt.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.dnTextWhiteBlack,
                            null
                        )
                    )
                    // SRC_IN keeps the icon's shape (its alpha) and fills it with the given
                    // colour, so the icon matches its label.
                    circleImg.setColorFilter(
                        ResourcesCompat.getColor(resources, R.color.white, null),
                        PorterDuff.Mode.SRC_IN
                    )
                    customImg.setColorFilter(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.dnTextWhiteBlack,
                            null
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
                ZoneType.POLYGON -> {
                    circleBtn.setBackgroundResource(R.drawable.bg_group_button_left_inactive)
                    circleBtn.setPadding(px, py, px, py)
                    customBtn.setBackgroundResource(R.drawable.bg_group_button_right_active)
                    customBtn.setPadding(px, py, px, py)
                    circleTxt.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.dnTextWhiteBlack,
                            null
                        )
                    )
                    customTxt.setTextColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.white,
                            null
                        )
                    )
                    circleImg.setColorFilter(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.dnTextWhiteBlack,
                            null
                        ), PorterDuff.Mode.SRC_IN
                    )
                    customImg.setColorFilter(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.white,
                            null
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
                else -> {
                }
            }

            // This runs for every type, including ones that fall into the empty else branches. For
            // those types initMapView also adds no fragment and the old one stays in place.
            zone.type = zoneType
            initMapView(zoneType, initialInitialization)

            // The cast means this fragment can only sit in a CreateEditZoneActivity; any other
            // host throws ClassCastException here. The title refresh comes after zone.type has
            // been updated.
            val activity = requireActivity() as CreateEditZoneActivity
            activity.updateDefaultTitle()
        }
    }

    /**
     * init map fragment
     *
     * @param [zoneType] type
     * @param [initialInitialization] true if done first, else false
     */
    private fun initMapView(zoneType: ZoneType, initialInitialization: Boolean) {
        when (zoneType) {
            ZoneType.RADIUS -> {
                // Before the polygon fragment is replaced, its edits are stored into the shared
                // zone so the radius fragment built next can see them. This is skipped on first
                // setup, when no switch is taking place.
                polygonMapFragment?.let { if (!initialInitialization) it.storeDataInZone() }
                // A new instance is made on every switch, so coming back to a type rebuilds its
                // map from the zone's current contents and does not reuse the earlier fragment.
                circleMapFragment = CreateEditZoneMapRadiusFragment(zone) { map ->
                    simpleResultListener.onResult(map)
                }
                val tr = childFragmentManager.beginTransaction()
                // Slide animations run only for switches made by the user. Radius slides in from
                // the right, the mirror of the polygon branch, where it enters from the left.
                if (!initialInitialization) {
                    tr.setCustomAnimations(
                        R.animator.slide_in_right,
                        R.animator.slide_out_left,
                        R.animator.slide_in_left,
                        R.animator.slide_out_right
                    )
                }
                // replace removes whichever map fragment is in the container, so only one map is
                // shown at a time.
                tr.replace(R.id.map_fragment_container, circleMapFragment!!)
                    .commit()
            }
            ZoneType.POLYGON -> {
                // Unlike the RADIUS branch, this branch does not store the radius fragment's data
                // into the zone before replacing it.
                polygonMapFragment = CreateEditZoneMapPolygonFragment(zone) { map ->
                    simpleResultListener.onResult(map)
                }
                val tr = childFragmentManager.beginTransaction()
                if (!initialInitialization) {
                    tr.setCustomAnimations(
                        R.animator.slide_in_left,
                        R.animator.slide_out_right,
                        R.animator.slide_in_right,
                        R.animator.slide_out_left
                    )
                }
                tr.replace(R.id.map_fragment_container, polygonMapFragment!!)
                    .commit()
            }
            else -> {
            }
        }

    }

    /**
     * individual click listeners
     *
     * @param [v] view
     */
    override fun onClick(v: View?) {
        // A null view or any other id matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.type_circle_btn -> {
                selectType(ZoneType.RADIUS, false)
                // The log runs after selectType, even when the tap did nothing because that type
                // was already selected.
                UserLogManager.log(
                    requireContext(),
                    "Selected type circle",
                    CreateZoneMapFragment::class.simpleName
                )
            }
            R.id.type_custom_btn -> {
                selectType(ZoneType.POLYGON, false)
                UserLogManager.log(
                    requireContext(),
                    "Selected type custom",
                    CreateZoneMapFragment::class.simpleName
                )
            }
        }
    }

    /**
     * got first location
     *
     * @param [location] location
     */
    fun gotFirstLocation(location: Location) {
        // Only the circle fragment is moved, at zoom 17. If no radius fragment has been made yet,
        // the safe call skips the move and the location is dropped.
        circleMapFragment?.navigateToLocation(LatLng(location.latitude, location.longitude), 17f)
    }
}
