/*
 * Serializes a value to UTF-8 JSON with the supplied Gson type adapter and wraps the bytes in a
 * request body marked as JSON.
 */
package net.valnelor

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter
import okhttp3.RequestBody as LoadingBinding
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

internal class GsonRequestBodyConverter<T>(private val gson: Gson, private val typeAdapter: TypeAdapter<T>) :
    Converter<T, LoadingBinding> {
    override fun convert(value: T): LoadingBinding {
        val buffer = okio.Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        typeAdapter.write(jsonWriter, value)
        // Closing the JSON writer also closes the stream writer, which flushes its buffered
        // characters into the buffer; without this the body could be empty or cut short.
        jsonWriter.close()

        return buffer.readByteString(buffer.size).toRequestBody(MEDIA_TYPE)
    }

    companion object {
        val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
    }
}
