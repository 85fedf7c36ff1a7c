package com.galrevan.sync

/**
 * Custom exception to handle offline scenarios.
 */
class OfflineException(val code: String) : Exception(code)
