package com.deque.networking.analytics

/**
 * The events this library sends; eventName is the serialized event_type.
 */
enum class AmplitudeEventType(val eventName: String) {
    /**
     * The strings, not the constant names, identify each event; most actions have a paired error
     * event.
     */
    SCAN_CREATE_ERROR("Scan Create Error"),
    SCAN_RETRIEVE("Scan Retrieve"),
    SCAN_RETRIEVE_ERROR("Scan Retrieve Error"),
    SCAN_SEND("Scan Send"),
    SCAN_SEND_ERROR("Scan Send Error"),
    SCAN_DELETE("Scan Delete"),
    SCAN_DELETE_ERROR("Scan Delete Error"),
    SCAN_TAG("Scan Tag"),
    SCAN_TAG_ERROR("Scan Tag Error"),
    SCAN_UPDATE_NAME("Scan Update Name"),
    SCAN_UPDATE_NAME_ERROR("Scan Update Name Error"),
    LOGIN_API_KEY_ERROR("Login API Key Error"),
    LOGIN_USERNAME_ERROR("Login Username Error"),
}
