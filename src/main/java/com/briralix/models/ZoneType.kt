/*
 * Zone shape kinds; Zone maps the stored name back with valueOf, which needs an exact match.
 */
package com.briralix.models

enum class ZoneType {
    RADIUS, POLYGON
}
