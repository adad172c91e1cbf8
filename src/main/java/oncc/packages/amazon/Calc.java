package oncc.packages.amazon;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding for the AWS servlet's content field.
 */
public class Calc
{
    /** UTF-8 bytes of value in Base64, on one line. */
    public String base64_enc(String value)
    {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
