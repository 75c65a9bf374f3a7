// Stand-in for Places' AutocompletePrediction (com.google.android.libraries.places:places); built by the stand-in
// PlacesClient from a Geocoder address.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Built from a Geocoder address, so getPrimaryText and getSecondaryText span the style over the
 * whole text, unlike Places, which styles only the matched substrings; with a null style or empty
 * text the string comes back unstyled. Texts default to empty and types to an empty list, and the
 * distance stays null unless set.
 */
public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final Integer distanceMeters;
    private final List<Place.Type> placeTypes;

    private AutocompletePrediction(Builder builder) {
        placeId = builder.placeId;
        primaryText = builder.primaryText;
        secondaryText = builder.secondaryText;
        distanceMeters = builder.distanceMeters;
        placeTypes = builder.placeTypes;
    }

    public static Builder builder(String placeId) {
        return new Builder(placeId);
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    public Integer getDistanceMeters() {
        return distanceMeters;
    }

    public List<Place.Type> getPlaceTypes() {
        return placeTypes;
    }

    // The Geocoder tells no matched substrings, so the style (if any) marks the whole text.
    private static SpannableString styled(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        if (matchStyle != null && !text.isEmpty()) {
            spannable.setSpan(CharacterStyle.wrap(matchStyle), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static final class Builder {
        private final String placeId;
        private String primaryText = "";
        private String secondaryText = "";
        private Integer distanceMeters;
        private List<Place.Type> placeTypes = Collections.emptyList();

        private Builder(String placeId) {
            this.placeId = placeId;
        }

        public Builder setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }

        public Builder setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }

        public Builder setDistanceMeters(Integer distanceMeters) {
            this.distanceMeters = distanceMeters;
            return this;
        }

        public Builder setPlaceTypes(List<Place.Type> placeTypes) {
            this.placeTypes = new ArrayList<>(placeTypes);
            return this;
        }

        public AutocompletePrediction build() {
            return new AutocompletePrediction(this);
        }
    }
}
