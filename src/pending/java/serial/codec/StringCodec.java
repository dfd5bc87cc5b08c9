/*
 * String format that encodes a value with a Serializer and decodes a String back with a
 * Deserializer, under its config.
 */
package serial.codec;

public interface StringCodec extends serial.codec.ConfigProvider {
  java.lang.Object decodeValue(serial.codec.Deserializer deserializer, java.lang.String str);

  java.lang.String encodeValue(serial.codec.Serializer serializer, java.lang.Object obj);
}
