// Stand-in for the Places client (com.google.android.libraries.places:places): no Places service here. Autocomplete
// asks Android's Geocoder for up to 5 addresses named like the query (the asynchronous Geocoder call from API 33 on,
// a worker thread before). Under Robolectric a Geocoder shadow answers at once; ShadowGeocoder keeps its answers per
// Geocoder instance, so a test feeds these with a Geocoder shadow of its own. Each prediction's place id encodes the
// address as "<lat>,<lng>|<name>", which fetchPlace reads back: the place has that id, name and position and no
// viewport (the Geocoder gives none). Failures end the task with an ApiException.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    private static final int MAX_RESULTS = 5;

    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        TaskCompletionSource<FindAutocompletePredictionsResponse> source = new TaskCompletionSource<>();
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(request.getQuery(), MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    source.trySetResult(toResponse(addresses, request.getOrigin()));
                }

                @Override
                public void onError(String errorMessage) {
                    source.trySetException(failure(errorMessage));
                }
            });
        } else {
            new Thread(() -> {
                try {
                    source.trySetResult(toResponse(geocoder.getFromLocationName(request.getQuery(), MAX_RESULTS), request.getOrigin()));
                } catch (IOException | RuntimeException e) {
                    source.trySetException(failure(e.getMessage()));
                }
            }).start();
        }
        return source.getTask();
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        String placeId = request.getPlaceId();
        int bar = placeId.indexOf('|');
        String[] latLng = placeId.substring(0, Math.max(bar, 0)).split(",");
        if (bar < 0 || latLng.length != 2) return Tasks.forException(failure("Unknown place id: " + placeId));
        LatLng position;
        try {
            position = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        } catch (NumberFormatException e) {
            return Tasks.forException(failure("Unknown place id: " + placeId));
        }
        List<Place.Field> fields = request.getPlaceFields();
        Place place = Place.builder()
                .setId(fields.contains(Place.Field.ID) ? placeId : null)
                .setName(fields.contains(Place.Field.NAME) ? placeId.substring(bar + 1) : null)
                .setLatLng(fields.contains(Place.Field.LAT_LNG) ? position : null)
                .build();
        // The task completes at once from the id alone, with no lookup, while the real client's
        // task completes after a service call. A requested VIEWPORT still yields no viewport.
        return Tasks.forResult(FetchPlaceResponse.newInstance(place));
    }

    private static FindAutocompletePredictionsResponse toResponse(List<Address> addresses, LatLng origin) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                if (!address.hasLatitude() || !address.hasLongitude()) continue;
                String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                String name = address.getFeatureName() != null ? address.getFeatureName() : line;
                if (name == null) name = address.getCountryName();
                if (name == null) continue;
                Integer distance = null;
                if (origin != null) {
                    float[] meters = new float[1];
                    Location.distanceBetween(origin.latitude, origin.longitude, address.getLatitude(), address.getLongitude(), meters);
                    distance = Math.round(meters[0]);
                }
                // A bare country: no region, city or street below it.
                boolean country = address.getCountryName() != null && address.getAdminArea() == null
                        && address.getLocality() == null && address.getThoroughfare() == null;
                // Types here are only COUNTRY or none, while the real service lists each type it
                // knows for a place. The id is built from the coordinates and the name, not an
                // opaque service id.
                predictions.add(AutocompletePrediction.builder(address.getLatitude() + "," + address.getLongitude() + "|" + name)
                        .setPrimaryText(name)
                        .setSecondaryText(line != null && !line.equals(name) ? line : "")
                        .setDistanceMeters(distance)
                        .setPlaceTypes(country ? Collections.singletonList(Place.Type.COUNTRY) : Collections.emptyList())
                        .build());
            }
        }
        return FindAutocompletePredictionsResponse.newInstance(predictions);
    }

    private static ApiException failure(String message) {
        // Every failure here has the status code ERROR, while the real client reports
        // Places-specific status codes.
        return new ApiException(new Status(CommonStatusCodes.ERROR, message));
    }
}
