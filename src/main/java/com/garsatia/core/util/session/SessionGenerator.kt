package com.garsatia.core.util.session

/**
 * The session id source the payload builder draws on.
 */
interface SessionGenerator : SessionIdProvider
