/*
 * Builds a request signature by hashing a time code, taken from the current or given UTC time,
 * together with the concatenated parameters. The result is 32 uppercase hex digits.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

public class RequestSigner {

    static {
        UUID.randomUUID().toString().replace("-", "").length();
    }

    /**
     * Produces a weighted sum of UTC calendar fields, with months counted from 1 and years from
     * 2000. A timeMillis of 0 or less uses the current time.
     */
    private static String formatTimeCode(long timeMillis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        if (timeMillis > 0) {
            cal.setTimeInMillis(timeMillis);
        }

        int timeCode = cal.get(Calendar.SECOND) * 817 +
                cal.get(Calendar.MINUTE) * 201 +
                cal.get(Calendar.HOUR_OF_DAY) * 19 +
                cal.get(Calendar.DAY_OF_MONTH) * 23 +
                (cal.get(Calendar.MONTH) + 1) * 700 +
                (cal.get(Calendar.YEAR) - 2000) * 1170000;

        return String.valueOf(timeCode);
    }

    public static String createSignature(long timeMillis, String... params) {
        String timeCode = formatTimeCode(timeMillis);

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            // Returns null if the platform lacks the digest, so callers must handle a missing
            // signature.
            return null;
        }

        // The time code is fed first and the params after it, with no separator between params;
        // both are encoded in the platform default charset.
        digest.update(timeCode.getBytes(), 0, timeCode.getBytes().length);

        String value = "";

        for (String param : params) {
            value += param;
        }

        byte[] byteData = digest.digest(value.getBytes());
        BigInteger bigInt = new BigInteger(1, byteData);
        // Treats the digest as a positive number and left-pads it to 32 hex digits, so a leading
        // zero byte still yields the full length.
        return String.format("%1$032X", bigInt);
    }
}
