package com.melleto.networkservice.model

/**
 * The "info" object of a carousel item; the app reads none of its fields.
 */
class Info
