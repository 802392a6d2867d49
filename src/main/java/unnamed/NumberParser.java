package unnamed;

/**
 * Number parsing of field texts and the hex form of byte blocks.
 */
public final class NumberParser
{
    public static int parseInt(String text)
    {
        // Surrounding whitespace is allowed; anything else that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(text.trim());
    }

    public static int parseHex(String text)
    {
        return Integer.parseInt(text.trim(), 16);
    }

    /**
     * Two upper-case hex digits per byte.
     */
    public static String encode(byte[] bytes)
    {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            text.append(String.format("%02X", b & 0xff));
        return text.toString();
    }

    public static byte[] decode(String text)
    {
        // An odd length drops the last digit: "0AF" gives {0x0A}. A non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
