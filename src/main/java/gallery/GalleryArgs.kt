package gallery

/** The gallery screen's navigation arguments (app.gallery.args.GalleryFragmentArgs). */
typealias GalleryArgs = app.gallery.args.GalleryFragmentArgs
