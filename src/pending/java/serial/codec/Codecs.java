/*
 * Static entry points that resolve a codec for a reflected Type under a given config by delegating
 * to CodecResolver, in plain and nullable variants.
 */
package serial.codec;

import serial.config.CodecConfig;

public abstract class Codecs {
  public static final serial.codec.Codec createCodec(serial.config.CodecConfig config, java.lang.reflect.Type type) {
    return serial.codec.CodecResolver.resolveCodec(config, type);
  }

  public static final serial.codec.Codec createNullableCodec(serial.config.CodecConfig config, java.lang.reflect.Type type) {
    return serial.codec.CodecResolver.resolveNullableCodec(config, type);
  }
}
