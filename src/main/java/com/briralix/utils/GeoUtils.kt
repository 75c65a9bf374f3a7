package com.briralix.utils

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import java.util.Locale
import kotlin.math.ln

// Rough centres of the countries whose languages the app speaks (en, de, ru) and their neighbours.
private val countryCentres = mapOf(
    "DE" to LatLng(51.16, 10.45),
    "AT" to LatLng(47.52, 14.55),
    "CH" to LatLng(46.82, 8.23),
    "RU" to LatLng(55.75, 37.62),
    "BY" to LatLng(53.71, 27.95),
    "UA" to LatLng(48.38, 31.17),
    "KZ" to LatLng(48.02, 66.92),
    "GB" to LatLng(54.0, -2.0),
    "IE" to LatLng(53.41, -8.24),
    "US" to LatLng(39.83, -98.58),
    "CA" to LatLng(56.13, -106.35),
    "AU" to LatLng(-25.27, 133.78)
)

/**
 * Centre of the country with the given ISO code; an unknown code falls back to the device's
 * country, then to 0,0.
 */
fun getCountryByCode(country: String?): LatLng =
    countryCentres[country?.uppercase(Locale.ROOT)]
        ?: countryCentres[Locale.getDefault().country.uppercase(Locale.ROOT)]
        ?: LatLng(0.0, 0.0)

/**
 * Map zoom level at which a circle of the given radius in metres fits the screen.
 */
fun getZoomForDistance(distanceMeters: Double): Float {
    if (distanceMeters <= 0) return 16f
    val scale = (distanceMeters + distanceMeters / 2) / 500
    return (16 - ln(scale) / ln(2.0)).toFloat().coerceIn(2f, 21f)
}

fun getDistanceBetweenLatLngs(a: LatLng, b: LatLng): Double = SphericalUtil.computeDistanceBetween(a, b)

// The smallest box holding all the points (which must not be empty).
fun boundsFromLatLngs(latLngs: List<LatLng>): LatLngBounds = LatLngBounds(
    LatLng(latLngs.minOf { it.latitude }, latLngs.minOf { it.longitude }),
    LatLng(latLngs.maxOf { it.latitude }, latLngs.maxOf { it.longitude })
)

fun getLatLngBounds(a: LatLng, b: LatLng): LatLngBounds = boundsFromLatLngs(listOf(a, b))

// Distance in metres from the centre of the bounds to their corner; 0 without bounds.
fun getRadiusOfBounds(bounds: LatLngBounds?): Int =
    if (bounds == null) 0 else SphericalUtil.computeDistanceBetween(bounds.center, bounds.northeast).toInt()

// Moves the point dx metres east and dy metres north (negative values go west and south).
fun getLatLngMoved(center: LatLng, dx: Int, dy: Int): LatLng =
    SphericalUtil.computeOffset(SphericalUtil.computeOffset(center, dy.toDouble(), 0.0), dx.toDouble(), 90.0)

fun getMiddleLatLng(a: LatLng, b: LatLng): LatLng = SphericalUtil.interpolate(a, b, 0.5)

/**
 * True when the polygon is simple: no two of its edges cross, so it may be convex or concave but
 * not self-intersecting. The zone editor accepts a polygon only then.
 */
fun isConcavePolygon(latLngs: List<LatLng>): Boolean {
    val n = latLngs.size
    if (n < 4) return true
    for (i in 0 until n) {
        val a1 = latLngs[i]
        val a2 = latLngs[(i + 1) % n]
        for (j in i + 1 until n) {
            // Neighbouring edges share a vertex and are not compared.
            if (j == i + 1 || (i == 0 && j == n - 1)) continue
            if (segmentsIntersect(a1, a2, latLngs[j], latLngs[(j + 1) % n])) return false
        }
    }
    return true
}

private fun segmentsIntersect(p1: LatLng, p2: LatLng, q1: LatLng, q2: LatLng): Boolean {
    val d1 = cross(q1, q2, p1)
    val d2 = cross(q1, q2, p2)
    val d3 = cross(p1, p2, q1)
    val d4 = cross(p1, p2, q2)
    if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) return true
    return (d1 == 0.0 && onSegment(q1, q2, p1)) || (d2 == 0.0 && onSegment(q1, q2, p2)) ||
            (d3 == 0.0 && onSegment(p1, p2, q1)) || (d4 == 0.0 && onSegment(p1, p2, q2))
}

private fun cross(a: LatLng, b: LatLng, c: LatLng): Double =
    (b.longitude - a.longitude) * (c.latitude - a.latitude) - (b.latitude - a.latitude) * (c.longitude - a.longitude)

private fun onSegment(a: LatLng, b: LatLng, c: LatLng): Boolean =
    minOf(a.longitude, b.longitude) <= c.longitude && c.longitude <= maxOf(a.longitude, b.longitude) &&
            minOf(a.latitude, b.latitude) <= c.latitude && c.latitude <= maxOf(a.latitude, b.latitude)

/**
 * True when the circle around center with the given radius in metres overlaps the polygon.
 */
fun isPolygonIntersectCircle(polygon: List<LatLng>, center: LatLng, radius: Float): Boolean {
    if (polygon.isEmpty()) return false
    return PolyUtil.containsLocation(center, polygon, true) ||
            PolyUtil.isLocationOnEdge(center, polygon, true, radius.toDouble())
}
