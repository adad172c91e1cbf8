/*
 * Encrypts strings with DES into Base64 text that is then URL-encoded, and reverses that chain for
 * decryption. Both directions use the same fixed iv array and the key's bytes in the platform
 * default charset. Any exception inside the cipher step is turned into an empty string rather than
 * thrown.
 */
package oncc.packages.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncUtil {
    private final static byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};

    private static String encryptDes(String str, String key) {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv);

            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
            byte[] encryptedData = cipher.doFinal(str.getBytes());

            // Base64.DEFAULT may insert line breaks, which the URL encoding in encryptDesUrl then
            // escapes.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    private static String decryptDes(String str, String key) {
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv);

            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);

            byte[] encryptedData = cipher.doFinal(Base64.decode(str.getBytes(), Base64.DEFAULT));

            // The plaintext is decoded as UTF-8, while encryption takes str.getBytes() in the
            // default charset.
            return new String(encryptedData, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptDesUrl(String str, String key) {
        try {
            // URL decoding runs first and surrounding whitespace is then trimmed, the reverse of
            // encryptDesUrl's order.
            return decryptDes(URLDecoder.decode(str, "UTF-8").trim(), key);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String encryptDesUrl(String str, String key) {
        try{
            return URLEncoder.encode(encryptDes(str, key), "UTF-8");
        }catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
