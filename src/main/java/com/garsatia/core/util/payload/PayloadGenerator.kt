package com.garsatia.core.util.payload

/**
 * The payload factory as the SDK graph hands it on.
 */
interface PayloadGenerator : PayloadFactory
