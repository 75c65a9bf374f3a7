/*
 * Builds map bounds from a center point and a radius in meters.
 */
package com.briralix.utils

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil

import kotlin.math.sqrt

/**
 * Returns the square around the circle: corners r√2 away at bearings 225 and 45 put each edge r
 * from center, so 1000 m gives corners about 1414 m out.
 */
fun toBounds(center: LatLng, radiusInMeters: Double): LatLngBounds {
    val distanceFromCenterToCorner = radiusInMeters * sqrt(2.0)
    val southwestCorner = SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0)
    val northeastCorner = SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0)
    return LatLngBounds(southwestCorner, northeastCorner)
}
