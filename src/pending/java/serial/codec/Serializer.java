/*
 * Writes one value to an Encoder, described by its SerialDescriptor.
 */
package serial.codec;

public interface Serializer {
  serial.descriptor.SerialDescriptor getDescriptor();

  void serialize(serial.encoding.Encoder encoder, java.lang.Object obj);
}
