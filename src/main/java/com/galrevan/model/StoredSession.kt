/*
 * Holds the refresh token and device id that TokenStore saves and loads.
 */
package com.galrevan.model

data class StoredSession(val refreshToken: String, val deviceId: Int)
