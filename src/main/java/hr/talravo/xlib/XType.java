/*
 * Converts primitive values and strings to and from byte arrays in little-endian order, low byte
 * first, with paired write and read methods that must agree on layout. Strings are stored as
 * UTF-8, either zero-padded in a fixed buffer or behind a one-byte length prefix, and a 4-byte
 * padded string doubles as an int marker. The parse helpers map null or malformed text to a
 * default. readTag pulls out the text between a simple XML-style tag pair.
 */
package hr.talravo.xlib;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Static conversion functions between basic primitive types.
 */
public class XType {
    //-------------------------------------------------------------------------------------------------------------
    public static final String UTF8 = "UTF-8";
    public static final Charset UTF8Charset = Charset.forName(UTF8);
    //-------------------------------------------------------------------------------------------------------------
    public static void shortToBytes(short aValue, byte[] aBuffer) {
        // Little-endian order stores 0x1234 as buffer[0] = 0x34 and buffer[1] = 0x12; the buffer
        // needs at least 2 bytes.
        aBuffer[0] = (byte) (aValue);
        aBuffer[1] = (byte) (aValue >>> 8);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static short bytesToShort(byte[] aBuffer) {
        // Each byte is masked with 0xFF to undo sign extension; XOR acts as OR here because the
        // shifted bytes do not overlap.
        return (short) ((aBuffer[0] & 0xFF) ^ ((aBuffer[1] & 0xFF) << 8));
    }

    //-------------------------------------------------------------------------------------------------------------
    public static void intToBytes(int aValue, byte[] aBuffer) {
        aBuffer[0] = (byte) (aValue);
        aBuffer[1] = (byte) (aValue >>> 8);
        aBuffer[2] = (byte) (aValue >>> 16);
        aBuffer[3] = (byte) (aValue >>> 24);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static int bytesToInt(byte[] aBuffer) {
        // The top byte is left unmasked because shifting it by 24 pushes its sign-extension bits
        // out of the int; [0x78, 0x56, 0x34, 0x12] gives 0x12345678.
        return (aBuffer[0] & 0xFF) ^
                ((aBuffer[1] & 0xFF) << 8) ^
                ((aBuffer[2] & 0xFF) << 16) ^
                ((aBuffer[3]) << 24);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static void longToBytes(long aValue, byte[] aBuffer) {
        // Writes eight bytes, low byte first, so the buffer needs at least 8.
        aBuffer[0] = (byte) (aValue);
        aBuffer[1] = (byte) (aValue >>> 8);
        aBuffer[2] = (byte) (aValue >>> 16);
        aBuffer[3] = (byte) (aValue >>> 24);
        aBuffer[4] = (byte) (aValue >>> 32);
        aBuffer[5] = (byte) (aValue >>> 40);
        aBuffer[6] = (byte) (aValue >>> 48);
        aBuffer[7] = (byte) (aValue >>> 56);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static long bytesToLong(byte[] aBuffer) {
        // Each byte is widened to long before shifting, because an int shift by 32 or more would
        // wrap its distance. The top byte needs no mask, for the same reason as in bytesToInt.
        return (long) (aBuffer[0] & 0xFF) ^
                ((long) (aBuffer[1] & 0xFF) << 8) ^
                ((long) (aBuffer[2] & 0xFF) << 16) ^
                ((long) (aBuffer[3] & 0xFF) << 24) ^
                ((long) (aBuffer[4] & 0xFF) << 32) ^
                ((long) (aBuffer[5] & 0xFF) << 40) ^
                ((long) (aBuffer[6] & 0xFF) << 48) ^
                ((long) (aBuffer[7]) << 56);
    }

    //-------------------------------------------------------------------------------------------------------------

    public static void stringToBytes(String aValue, byte[] aBuffer) {
        int maxCount = aBuffer.length;
        if (maxCount < 1) {
            return;
        }
        // assert: maxCount >= 1
        byte[] bytes = aValue.getBytes(UTF8Charset);
        // Text longer than the buffer is cut to the buffer's length in bytes. The buffer is zeroed
        // first, so "ab" in a 4-byte buffer becomes 'a', 'b', 0, 0.
        int countToMove = (bytes.length <= maxCount) ? bytes.length : maxCount;
        Arrays.fill(aBuffer, (byte) 0);
        System.arraycopy(bytes, 0, aBuffer, 0, countToMove);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static String bytesToString(byte[] aBuffer) {
        // trim removes the zero padding written by stringToBytes, because String.trim drops
        // leading and trailing characters up to U+0020, NUL included; real leading or trailing
        // spaces are lost too.
        return new String(aBuffer, UTF8Charset).trim();
    }
    //-------------------------------------------------------------------------------------------------------------
    public static int stringToMarker(String aValue) {
        // For "ABCD" the bytes 0x41 to 0x44, read back little-endian, give 0x44434241; shorter
        // strings are zero-padded and longer ones are cut to four bytes.
        byte[] bytes = new byte[4]; //! marker is 4 bytes
        stringToBytes(aValue, bytes);
        return bytesToInt(bytes);
    }

    //-------------------------------------------------------------------------------------------------------------

    public static byte[] stringToShortString(String aValue, int aMaxCount) {
        // The length prefix is one byte, so the payload is capped at 255, and aMaxCount is
        // expected to be 0 or more. "abc" with an aMaxCount of 10 gives an 11-byte array of 3,
        // 'a', 'b', 'c', then zeros.
        int maxCount = (aMaxCount <= 0xFF) ? aMaxCount : 0xFF;
        byte[] buffer = new byte[maxCount + 1];
        byte[] bytes = aValue.getBytes(UTF8Charset);
        int countToMove = (bytes.length <= maxCount) ? bytes.length : maxCount;
        buffer[0] = (byte) (countToMove & 0xFF);
        System.arraycopy(bytes, 0, buffer, 1, countToMove);
        return buffer;
    }

    //-------------------------------------------------------------------------------------------------------------

    public static void stringToShortString(String aValue, byte[] aBuffer) {
        // One byte is kept for the prefix, so a buffer of length 0 or 1 has no room for text and
        // is left unchanged.
        int maxCount = aBuffer.length - 1;
        if (maxCount < 1) {
            return;
        }
        // assert: maxCount >= 1
        byte[] bytes = aValue.getBytes(UTF8Charset);
        int countToMove = (bytes.length <= maxCount) ? bytes.length : maxCount;
        Arrays.fill(aBuffer, (byte) 0);
        aBuffer[0] = (byte) (countToMove & 0xFF);
        System.arraycopy(bytes, 0, aBuffer, 1, countToMove);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static String shortStringToString(byte[] aBuffer) {
        if (aBuffer.length == 0) {
            return "";
        }
        // assert: aBuffer.length >= 1
        // length prefix is an unsigned byte
        int count = aBuffer[0] & 0xFF;
        // The buffer must hold count bytes after the prefix or arraycopy throws
        // IndexOutOfBoundsException; a 1-byte buffer holding 0 gives an empty string.
        byte[] buffer1 = new byte[count];
        System.arraycopy(aBuffer, 1, buffer1, 0, count);
        return new String(buffer1, UTF8Charset);
    }

    //-------------------------------------------------------------------------------------------------------------
    //! wrap Integer to handle empty strings
    public static int stringToInt(String aStr) {
        return stringToInt(aStr, 0);
    }

    //-------------------------------------------------------------------------------------------------------------
    //! wrap Integer to handle empty strings
    public static int stringToInt(String aStr, int aDefaultValue) {
        return stringToInt(aStr, aDefaultValue, 10);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static int stringToInt(String aStr, int aDefaultValue, int aRadix) {
        // Null and unparsable text, including "" and values outside the int range, give
        // aDefaultValue. aRadix is passed to Integer.parseInt, so a radix of 16 reads "ff" as 255.
        if (aStr == null) {
            return aDefaultValue;
        }
        try {
            return Integer.parseInt(aStr, aRadix);
        } catch (NumberFormatException e) {
            return aDefaultValue;
        }
    }

    //-------------------------------------------------------------------------------------------------------------

    public static long stringToLong(String aStr) {
        return stringToLong(aStr, 0L);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static long stringToLong(String aStr, long aDefaultValue) {
        return stringToLong(aStr, aDefaultValue, 10);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static long stringToLong(String aStr, long aDefaultValue, int aRadix) {
        // Same rules as stringToInt, over the long range.
        if (aStr == null) {
            return aDefaultValue;
        }
        try {
            return Long.parseLong(aStr, aRadix);
        } catch (NumberFormatException e) {
            return aDefaultValue;
        }
    }

    //-------------------------------------------------------------------------------------------------------------
    public static float stringToFloat(String aStr) {
        return stringToFloat(aStr, 0.0f);
    }
    //-------------------------------------------------------------------------------------------------------------

    public static float stringToFloat(String aStr, float aDefaultValue) {
        // The null check is needed because Float.parseFloat throws NullPointerException for null,
        // which the NumberFormatException catch would not handle.
        if (aStr == null) {
            return aDefaultValue;
        }
        try {
            return Float.parseFloat(aStr);
        } catch (NumberFormatException e) {
            return aDefaultValue;
        }
    }

    //-------------------------------------------------------------------------------------------------------------
    public static double stringToDouble(String aStr) {
        // The float default 0.0f widens to the double 0.0.
        return stringToDouble(aStr, 0.0f);
    }

    //-------------------------------------------------------------------------------------------------------------
    public static double stringToDouble(String aStr, float aDefaultValue) {
        // Null is checked first because Double.parseDouble throws NullPointerException for it. The
        // float default is widened to double on return, so 0.1f comes back as 0.10000000149011612.
        if (aStr == null) {
            return aDefaultValue;
        }
        try {
            return Double.parseDouble(aStr);
        } catch (NumberFormatException e) {
            return aDefaultValue;
        }
    }

    public static String readTag(String value, String tag) {
        String lookupS = "<" + tag + ">";
        String lookupE = "</" + tag + ">";
        int s = value.indexOf(lookupS);
        int e = value.indexOf(lookupE);
        if(s == -1 || e == -1) {
            return "";
        }
        // The content starts after the opening tag, whose length is the tag plus its two angle
        // brackets; for "<a>xy</a>" and tag "a", s is 0, the start is 3 and e is 5, giving "xy".
        // Only the first opening tag and the first closing tag are used, and the closing tag must
        // come after the opening one or substring throws.
        return value.substring(s + tag.length() + 2, e);
    }

    /**
     * Allocating counterparts of the buffer-filling methods above, using the same little-endian
     * layout.
     */
    public static byte[] intToBytes(int aValue) {
        byte[] buffer = new byte[4];
        buffer[0] = (byte) (aValue);
        buffer[1] = (byte) (aValue >>> 8);
        buffer[2] = (byte) (aValue >>> 16);
        buffer[3] = (byte) (aValue >>> 24);
        return buffer;
    }
    
    public static byte[] longToBytes(long aValue) {
        byte[] buffer = new byte[8];
        buffer[0] = (byte) (aValue);
        buffer[1] = (byte) (aValue >>> 8);
        buffer[2] = (byte) (aValue >>> 16);
        buffer[3] = (byte) (aValue >>> 24);
        buffer[4] = (byte) (aValue >>> 32);
        buffer[5] = (byte) (aValue >>> 40);
        buffer[6] = (byte) (aValue >>> 48);
        buffer[7] = (byte) (aValue >>> 56);
        return buffer;
    }

    public static byte[] shortToBytes(short aValue) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) (aValue);
        buffer[1] = (byte) (aValue >>> 8);
        return buffer;
    }

    //---------------------------------------------------------------------------------------------------------------
    public static String stringToString(String aValue) {
        // Maps null to an empty string and returns any other value unchanged.
        if(aValue == null) return "";
        else return aValue;
    }

    //---------------------------------------------------------------------------------------------------------------
    //end class XType
}
