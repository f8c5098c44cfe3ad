package app.encoding

import app.io.Path2

// Its library members (Huawei's Base64/hex codecs, Glide's request manager factory, okio's
// timeout watchdog, ByteString and Path helpers) are in ByteCodecOtherKinds.kt, out of the build.
class ByteCodec(val kind: Int) {
    companion object {
        @JvmStatic
        fun keepPath(path: Path2): Boolean {
            return !path.name.endsWith(".class", ignoreCase = true)
        }
    }
}
