/*
 * Reads one value from a Decoder, described by its SerialDescriptor.
 */
package serial.codec;

public interface Deserializer {
  serial.descriptor.SerialDescriptor getDescriptor();

  java.lang.Object deserialize(serial.encoding.Decoder decoder);
}
