/*
 * Combines Serializer and Deserializer; the override merges their two identical getDescriptor
 * declarations into one.
 */
package serial.codec;

public interface Codec extends serial.codec.Serializer, serial.codec.Deserializer {
  @java.lang.Override
  serial.descriptor.SerialDescriptor getDescriptor();
}
