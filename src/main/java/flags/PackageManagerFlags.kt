package flags

/** The API 33 PackageManager flags (app.compat.PackageManagerFlags) under this package's name. */
typealias PackageManagerFlags = app.compat.PackageManagerFlags
