package com.briralix.constants

object RuntimeConstants {
    // The backend (and the web pages it links to) lives at this address; callers append "/join/...", "/terms/" etc.
    val BASE_URL: String = (System.getProperty("briralix.baseUrl") ?: "http://127.0.0.1:8642").trimEnd('/')

    // Settings of outside services: placeholders that only name what they are.
    const val FACEBOOK_ID = "facebook-app-id"
    const val PLACES_API_KEY = "places-api-key"
    const val DEFAULT_WEB_CLIENT_ID = "web-client-id"
    const val FCM_SENDER_ID = "fcm-sender-id"
    const val NATIVE_ADS_ID = "ads-native-unit"
    const val BANNER_ADS_CONTACT_DETAILS_ID = "ads-banner-contact-details-unit"
    const val BANNER_ADS_CONTACTS_IN_ZONE_ID = "ads-banner-contacts-in-zone-unit"
}
