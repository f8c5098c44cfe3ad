package com.prirotor.app.entity.photo

/**
 * LocalPhotoModel parcels these by name, so renaming a constant changes written data.
 */
enum class `PhotoView$PhotoStatus` {
    PENDING,
    TAKEN,
    UPLOADING,
    UPLOADED,
    ERROR,
    ;

    companion object
}
