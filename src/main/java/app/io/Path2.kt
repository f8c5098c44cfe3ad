package app.io

/** okio's Path under the name ByteCodec uses. */
typealias Path2 = okio.Path
