package unnamed;

import java.nio.charset.Charset;

/**
 * Text of the older definition files (.WZ1, .ST1) is in the Polish DOS code page; it was read as
 * bytes in the platform charset, so those bytes are taken back and decoded as IBM852.
 */
public final class FileTextUtil
{
    public static String decode(String text)
    {
        // Gets the original bytes back only when the default charset is the one the text was read
        // with.
        return new String(text.getBytes(Charset.defaultCharset()), Charset.forName("IBM852"));
    }
}
