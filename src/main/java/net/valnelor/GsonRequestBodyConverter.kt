package net.valnelor

import app.io.BufferOutputStream
import app.mime.MediaTypes
import app.network.Converter
import app.network.LoadingBinding
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

internal class GsonRequestBodyConverter<T>(private val gson: Gson, private val typeAdapter: TypeAdapter<T>) :
    Converter<T, LoadingBinding> {
    override fun convert(value: T): LoadingBinding {
        val buffer = app.io.Buffer()
        val writer = OutputStreamWriter(BufferOutputStream(buffer, 0), StandardCharsets.UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        typeAdapter.write(jsonWriter, value)
        jsonWriter.close()

        return LoadingBinding(MEDIA_TYPE, buffer.readByteString(buffer.size), 2)
    }

    companion object {
        val MEDIA_TYPE = MediaTypes.parse("application/json; charset=UTF-8")
    }
}
