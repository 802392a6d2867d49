/*
 * Reads 32-bit integers stored least significant byte first, either from a wrapped stream or from
 * the start of a byte array, and decodes UTF-8 byte arrays into strings.
 */
package unnamed;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class LittleEndianInputStream extends FilterInputStream {

    public LittleEndianInputStream(InputStream in) { super(in); }

    /**
     * If any of the four reads returns -1 at end of stream, the OR becomes negative and an
     * EOFException is thrown; bytes 01 02 00 00 give 0x0201, which is 513.
     */
    public final int readInt() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0) throw new EOFException();
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }
    
    // static helpers working on byte arrays

    public static final int readLittleEndianInt(byte [] buffer) throws ArrayIndexOutOfBoundsException {
        // An array shorter than four bytes fails, with its length reported as the index; only the
        // first four bytes are ever read.
        if ( buffer.length < 4 ) throw new ArrayIndexOutOfBoundsException( buffer.length );
        // Masking with 0xff stops sign extension, so a byte of -1 contributes 255 rather than all
        // one bits.
        int ch1 = buffer[0] & 0xff;
        int ch2 = buffer[1] & 0xff;
        int ch3 = buffer[2] & 0xff;
        int ch4 = buffer[3] & 0xff;
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }
    
    public static final String decodeUtf8(byte [] source) {
        return decodeString( source, "UTF-8" );
    }
    
    /**
     * Every Java platform supports UTF-8, so decodeUtf8 does not hit the empty fallback.
     */
    private static String decodeString(byte[] source, String encoding) {
        String message = "";
        try { message = new String(source, encoding); }
        catch (UnsupportedEncodingException uex) { /* never reached */ }
        return message;
    }
}
