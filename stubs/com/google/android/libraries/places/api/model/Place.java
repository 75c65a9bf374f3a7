// Stand-in for Places' Place (com.google.android.libraries.places:places); built by the stand-in PlacesClient from
// the Geocoder address a prediction encodes. Fields not asked for are null, as in the real one.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class Place {
    private final String id;
    private final String name;
    private final LatLng latLng;

    private Place(Builder builder) {
        id = builder.id;
        name = builder.name;
        latLng = builder.latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    // The Geocoder gives no viewport.
    public LatLngBounds getViewport() {
        return null;
    }

    public enum Field {
        ID, NAME, LAT_LNG, VIEWPORT
    }

    public enum Type {
        BAR, CAFE, CHURCH, COUNTRY, FOOD, GYM, HOSPITAL, PARK, PHARMACY, STORE, UNIVERSITY, ZOO
    }

    public static final class Builder {
        private String id;
        private String name;
        private LatLng latLng;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(this);
        }
    }
}
