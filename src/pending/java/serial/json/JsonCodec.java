/*
 * JSON decoder that also decodes composites and exposes a JsonElement and its JsonDescriptor.
 */
package serial.json;

import kotlinx.serialization.json.JsonElement;

public interface JsonCodec extends serial.encoding.Decoder, serial.encoding.CompositeDecoder {

    JsonElement getJsonElement();

    serial.json.JsonDescriptor getCodecDescriptor();
}
