/*
 * Zone categories; Zone maps stored names back with valueOf, so stored text must match these names
 * exactly.
 */
package com.briralix.models

enum class ZoneCategory {
    HOME, WORK, STUDY, SPORT, STORE, LEISURE, BAR, OTHER
}
