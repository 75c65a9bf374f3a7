// Stand-in for Google Maps' Projection (com.google.android.gms:play-services-maps): a plain Web-Mercator projection
// (256 dp world tiles) around the camera target at the camera zoom, over the map view's size; no bearing or tilt.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final int width;
    private final int height;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        centerX = worldX(camera.target);
        centerY = worldY(camera.target);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location) - centerX;
        // The shorter way round the world.
        if (dx > worldSize / 2) dx -= worldSize;
        if (dx < -worldSize / 2) dx += worldSize;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + worldY(location) - centerY));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + point.x - width / 2.0;
        double y = centerY + point.y - height / 2.0;
        double lng = x / worldSize * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize))));
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private double worldX(LatLng location) {
        return (location.longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(LatLng location) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(location.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
