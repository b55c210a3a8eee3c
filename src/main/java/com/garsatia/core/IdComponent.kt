package com.garsatia.core

/**
 * A device identifier the device id is built from; collectIdentifiers lists the ones enabled.
 */
enum class IdComponent {
    /**
     * Declaration order is ordinal order. Reordering changes ordinal() and values().
     */
    ANDROID_ID,
    MEDIA_DRM_ID,
    SHARED_PACKAGES
}
