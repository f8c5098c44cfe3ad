package app.gallery

/** The gallery screen's view model (app.gallery.args.GalleryViewModel). */
typealias GalleryViewModel = app.gallery.args.GalleryViewModel
