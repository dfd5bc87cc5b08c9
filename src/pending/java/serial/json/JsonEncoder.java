/*
 * JSON encoder that also encodes composites, can write a ready JsonElement directly and exposes
 * its JsonDescriptor.
 */
package serial.json;

import kotlinx.serialization.json.JsonElement;

public interface JsonEncoder extends serial.encoding.Encoder, serial.encoding.CompositeEncoder {

    void encodeJson(JsonElement jsonElement);

    serial.json.JsonDescriptor getJsonDescriptor();
}
