package com.raltetia.roktsdk.internal.widget

/**
 * Watches the app's activities for the SDK; nothing in the legacy widgets reads it yet.
 */
interface ActivityObserver

/**
 * Has no members; it only satisfies the interface.
 */
class ActivityObserverImpl : ActivityObserver
