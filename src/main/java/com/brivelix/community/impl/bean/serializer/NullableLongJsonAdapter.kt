/*
 * Gson adapter for a nullable Long: it writes null or the number, and reads numbers or numeric
 * text, returning null for anything else.
 */
package com.brivelix.community.impl.bean.serializer

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class NullableLongJsonAdapter : TypeAdapter<Long?>() {
    override fun write(writer: JsonWriter, value: Long?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.value(value)
        }
    }

    override fun read(reader: JsonReader): Long? {
        // Example: 7, "7" or " 7 " give 7; "7.5", "x" or a value past Long range give null.
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }

            // Numbers and strings are both read as text so unparsable values yield null
            JsonToken.NUMBER, JsonToken.STRING -> reader.nextString().trim().toLongOrNull()

            else -> {
                // Skipping consumes the whole object, array or boolean so later fields still
                // parse.
                reader.skipValue()
                null
            }
        }
    }
}
