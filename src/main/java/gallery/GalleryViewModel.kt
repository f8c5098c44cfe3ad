package gallery

/** See app.gallery.args.GalleryViewModel. */
typealias GalleryViewModel = app.gallery.args.GalleryViewModel
