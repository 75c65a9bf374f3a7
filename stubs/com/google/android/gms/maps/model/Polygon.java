// Stand-in for Google Maps' Polygon (com.google.android.gms:play-services-maps): kept in its GoogleMap's list until
// removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points, colors and width are fixed at creation here, unlike Maps, which can set them later;
 * getPoints returns a copy.
 */
public final class Polygon {
    private final List<Polygon> owner;
    private final List<LatLng> points;
    private final boolean clickable;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Polygon(PolygonOptions options, List<Polygon> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        clickable = options.clickable;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        owner.remove(this);
    }
}
