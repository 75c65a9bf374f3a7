// Stand-in for Places (com.google.android.libraries.places:places): no Places service here; the client answers from
// Android's Geocoder (see net/PlacesClient.java).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient(context.getApplicationContext());
    }
}
