/*
 * Holds one zone's fields as plain Java properties. A zone can be built empty, from its five
 * descriptive fields, or from a stored MZone through the full constructor, which turns the stored
 * type and category names back into enums. The polygon is kept only as JSON text in
 * polygonAsString, and Gson parses it again on every getPolygon call. getPolygonLatLngs builds on
 * getPolygon and hands Maps LatLng values to map code, giving an empty list when no polygon is
 * stored.
 */
package com.briralix.models;

import com.briralix.objectbox.models.MZone;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** A zone as the server sends and takes it; the polygon travels as a JSON array of {latitude, longitude}. */
public class Zone {
    /**
     * Defaults to 0L rather than null, so a zone built by the shorter constructors has id 0 until
     * setId is called.
     */
    private Long id = 0L;
    private String name;
    private String description;
    private String pictureUrl;
    private ZoneType type;
    private ZoneCategory category;
    /**
     * Starts at 0.0, 0.0 so getCenterLat and getCenterLng return zeros, not fail, on zones built
     * without a center.
     */
    private MLatLng center = new MLatLng(0.0, 0.0);
    private double radius;
    /**
     * Raw JSON text of the vertex list; getPolygon is the only place that parses it.
     */
    private String polygonAsString;
    private long timestamp;

    public Zone() {
    }

    public Zone(String name, String description, String pictureUrl, ZoneType type, ZoneCategory category) {
        this.name = name;
        this.description = description;
        this.pictureUrl = pictureUrl;
        this.type = type;
        this.category = category;
    }

    public Zone(Long id, String name, String description, String pictureUrl, String zoneType, String zoneCategory,
                double centerLat, double centerLng, double radius, String polygon, long timestamp) {
        // valueOf needs an exact enum name: "RADIUS" gives ZoneType.RADIUS, while any other text,
        // including an empty string, throws IllegalArgumentException. Only a null category is
        // turned into null.
        this(name, description, pictureUrl, ZoneType.valueOf(zoneType),
                zoneCategory == null ? null : ZoneCategory.valueOf(zoneCategory));
        this.id = id;
        this.center = new MLatLng(centerLat, centerLng);
        this.radius = radius;
        this.polygonAsString = polygon;
        this.timestamp = timestamp;
    }

    /**
     * Copies MZone's zone columns by position into the full constructor; MZone's counters, cursor,
     * sort, lastUpdate and billing fields are not carried over.
     */
    public static Zone fromMZone(MZone mZone) {
        return new Zone(mZone.getId(), mZone.getName(), mZone.getDescription(), mZone.getPictureUrl(),
                mZone.getZoneType(), mZone.getZoneCategory(), mZone.getCenterLat(), mZone.getCenterLng(),
                mZone.getRadius(), mZone.getPolygon(), mZone.getTimestamp());
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPictureUrl() { return pictureUrl; }
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = pictureUrl; }
    public ZoneType getType() { return type; }
    public void setType(ZoneType type) { this.type = type; }
    public ZoneCategory getCategory() { return category; }
    public void setCategory(ZoneCategory category) { this.category = category; }
    public MLatLng getCenter() { return center; }
    public void setCenter(MLatLng center) { this.center = center; }
    /**
     * Both read through center, so they follow any later setCenter.
     */
    public double getCenterLat() { return center.getLatitude(); }
    public double getCenterLng() { return center.getLongitude(); }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }
    public String getPolygonAsString() { return polygonAsString; }
    public void setPolygonAsString(String polygonAsString) { this.polygonAsString = polygonAsString; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    /** The polygon's vertices, or null when the zone has none stored. */
    public List<MLatLng> getPolygon() {
        // Null and empty text both mean no polygon, and this returns null rather than an empty
        // list.
        if (polygonAsString == null || polygonAsString.isEmpty()) return null;
        // For example, [{"latitude":1.5,"longitude":2.0}] gives one MLatLng(1.5, 2.0). Each call
        // builds a fresh list, so editing it leaves polygonAsString unchanged.
        return new Gson().fromJson(polygonAsString, new TypeToken<List<MLatLng>>() {}.getType());
    }

    /**
     * Never returns null: a zone without a polygon gives an empty list, and each MLatLng becomes a
     * new LatLng in the same order.
     */
    public List<LatLng> getPolygonLatLngs() {
        List<LatLng> latLngs = new ArrayList<>();
        List<MLatLng> polygon = getPolygon();
        if (polygon != null) {
            for (MLatLng point : polygon) latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return latLngs;
    }
}
