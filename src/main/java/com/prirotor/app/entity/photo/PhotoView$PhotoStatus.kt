package com.prirotor.app.entity.photo

/**
 * LocalPhotoModel parcels these by name, so renaming a constant changes written data.
 */
class PhotoView { enum class PhotoStatus {
    PENDING,
    TAKEN,
    UPLOADING,
    UPLOADED,
    ERROR,
    ;

    companion object
}
}

/** The status under its binary name, as the parcel reader names it. */
typealias `PhotoView$PhotoStatus` = PhotoView.PhotoStatus
