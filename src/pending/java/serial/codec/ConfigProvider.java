/*
 * Supplies the CodecConfig that an implementing codec works under.
 */
package serial.codec;

public interface ConfigProvider {
  serial.config.CodecConfig getConfig();
}
