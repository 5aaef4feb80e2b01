package com.melleto.networkservice

import java.io.IOException

/**
 * Thrown by TokenErrorInterceptor; the message is the server's error body (JSON).
 */
class TokenErrorException(message: String) : IOException(message)
