/*
 * Base64 and URL decoding helpers that return an empty result for null or empty input.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class EncodingUtils
{
	public static byte[] base64Decode(String str) {
        if (str == null || str.length() == 0) {
            return new byte[0];
        }
        return Base64.decode(str, Base64.NO_WRAP);
    }
	
    public static String urlDecode(String path, String charset) {
        if (path == null || path.length() == 0) {
            return "";
        }

        try {
            // A % not followed by two hex digits is kept as a literal "%25", and + becomes %2B so
            // it decodes to a plus instead of a space. For example, "a+b%zz" becomes "a%2Bb%25zz",
            // which decodes to "a+b%zz".
            String transformedPath = path.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");
            return URLDecoder.decode(transformedPath, charset);
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset name reaches this point, and it surfaces as an
            // AssertionError.
            throw new AssertionError(e);
        }
    }
}
