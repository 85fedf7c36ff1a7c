package com.galrevan.network

/**
 * A registration step was refused before any token could be issued.
 *
 * Carries the server's machine-readable error code.
 */
class RegistrationException(val code: String) : Exception(code)
