package gallery

/** See app.gallery.args.GalleryWrapper. */
typealias GalleryWrapper = app.gallery.args.GalleryWrapper
