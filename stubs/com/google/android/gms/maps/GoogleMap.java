// Stand-in for Google Maps' GoogleMap (com.google.android.gms:play-services-maps): the renderer can't be had here. The
// map keeps its camera, map type, UI settings, style, listeners, markers, circles and polygons in memory. A camera
// move takes effect at once: OnCameraMoveStarted (REASON_DEVELOPER_ANIMATION), OnCameraMove, then the callback's
// onFinish. Gestures can't happen here: the marker click/drag and map click listeners are kept in package-visible
// fields, where a test can fire them. snapshot draws the polygons, circles and markers on a plain background.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final double EARTH_RADIUS_METERS = 6371009.0;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2f, 0f, 0f);
    private MapStyleOptions style;
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    OnCameraMoveListener onCameraMoveListener;
    OnCameraMoveStartedListener onCameraMoveStartedListener;
    OnMarkerClickListener onMarkerClickListener;
    OnMarkerDragListener onMarkerDragListener;
    OnMapClickListener onMapClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = Math.max(minZoom, maxZoomPreference);
    }

    public final boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        this.style = style;
        return true;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    /**
     * durationMs is ignored, onFinish runs before this method returns, and onCancel is never
     * called. Google Maps instead animates over durationMs and calls onFinish or onCancel once the
     * animation ends or is interrupted.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        CameraPosition target = update.position;
        float zoom = Math.max(minZoom, Math.min(maxZoom, target.zoom));
        cameraPosition = new CameraPosition(target.target, zoom, target.tilt, target.bearing);
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
        if (callback != null) callback.onFinish();
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final Projection getProjection() {
        return new Projection(cameraPosition, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public final void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = draw();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffe8eaed);
        Projection projection = getProjection();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        for (Polygon polygon : polygons) {
            Path path = new Path();
            for (LatLng point : polygon.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (path.isEmpty()) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            path.close();
            drawShape(canvas, path, polygon.getFillColor(), polygon.getStrokeColor(), polygon.getStrokeWidth(), fill, stroke);
        }
        for (Circle circle : circles) {
            if (!circle.isVisible()) continue;
            LatLng center = circle.getCenter();
            Point c = projection.toScreenLocation(center);
            // The circle is drawn as a screen circle whose radius is the pixel distance to the
            // point radius meters due north; Google Maps draws the circle on the sphere. For 1000
            // m, that point lies 1000 / 6371009 rad, about 0.009 degrees, north of the center.
            double northLatitude = center.latitude + Math.toDegrees(circle.getRadius() / EARTH_RADIUS_METERS);
            float radius = Math.abs(c.y - projection.toScreenLocation(new LatLng(northLatitude, center.longitude)).y);
            Path path = new Path();
            path.addCircle(c.x, c.y, radius, Path.Direction.CW);
            drawShape(canvas, path, circle.getFillColor(), circle.getStrokeColor(), circle.getStrokeWidth(), fill, stroke);
        }
        fill.setColor(0xffea4335);
        float markerRadius = 6f * view.getResources().getDisplayMetrics().density;
        // Each marker is drawn as a red dot of 6 dp radius, whatever its icon; Google Maps draws
        // the marker's icon.
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            canvas.drawCircle(p.x, p.y, markerRadius, fill);
        }
        return bitmap;
    }

    private static void drawShape(Canvas canvas, Path path, int fillColor, int strokeColor, float strokeWidth, Paint fill, Paint stroke) {
        fill.setColor(fillColor);
        canvas.drawPath(path, fill);
        stroke.setColor(strokeColor);
        stroke.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, stroke);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
