/*
 * Wrappers over kotlin.io File extensions: c overwrites an existing target, readText and writeText
 * use UTF-8, and the success result of deleteRecursively is discarded.
 */
@file:JvmName("FilesKt")

package kotlin.io

import java.io.File

fun c(source: File, target: File): File {
    return source.copyTo(target, true)
}

fun d(file: File) {
    file.deleteRecursively()
}

fun e(file: File): String {
    return file.readText()
}

fun f(file: File, text: String) {
    file.writeText(text)
}
