/*
 * Encrypts and decrypts a byte range in place with the Rijndael block routines, working in 16-byte
 * blocks. The constructor picks a key size, and setSessionKey must run before either method
 * because both use the key it builds. Each call starts from a chaining value made by encrypting a
 * zero block. Full blocks go through the block cipher, and a trailing partial block is XORed with
 * the ciphertext of the last full block, so encryptCbc and decryptCbc with the same key and length
 * undo each other.
 */
package unnamed;

import STAM.Encrypt.Rijndael_Algorithm;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.util.Arrays;

// Szyfrowanie/deszyfrowanie standardem blokowym AES
public final class AesCipher
{
    // Acces
    private Object key;
    private int keySize;

    // Konstruktory
    public AesCipher(final int keySize) throws UnsupportedEncodingException
    {
        this(keySize, 128);
    }

    /**
     * Both sizes must be 128, 192 or 256, or an UnsupportedEncodingException is thrown; only the
     * key size is stored.
     */
    private AesCipher(final int keySize, final int blockSize) throws UnsupportedEncodingException
    {
        switch (keySize)
        {
            case 128:
            case 192:
            case 256:
                break;
            default:
                throw new UnsupportedEncodingException("Invalid keysize");
        }

        switch (blockSize)
        {
            case 128:
            case 192:
            case 256:
                break;
            default:
                throw new UnsupportedEncodingException("Invalid blocksize");
        }

        this.keySize = keySize;
    }

    public AesCipher() throws UnsupportedEncodingException
    {
        this(128, 128);
    }

    // Metody
    public void setSessionKey(final byte[] key)
    {
        try
        {
            // Shifting right by 3 turns bits into bytes, so a key size of 192 gives a 24-byte
            // buffer.
            final byte[] keyBuffer = new byte[this.keySize >> 3];
            // Short keys are padded with the character '0' (byte 0x30), not with zero bytes: a
            // 5-byte key at size 128 becomes those 5 bytes plus 11 '0' bytes.
            Arrays.fill(keyBuffer, (byte) '0');

            int keySize = key.length;

            // A longer key is cut to the buffer length, so only its first keySize/8 bytes count.
            if (keySize > keyBuffer.length)
                keySize = keyBuffer.length;

            System.arraycopy(key, 0, keyBuffer, 0, keySize);

            // If makeKey throws InvalidKeyException, the catch below swallows it and the key field
            // keeps its earlier value.
            this.key = Rijndael_Algorithm.makeKey(keyBuffer);
        }
        catch (InvalidKeyException e)
        {
        }
    }

    private void encryptBlock(final byte[] input, final byte[] output)
    {
        Rijndael_Algorithm.blockEncrypt(input, output, 0, this.key);
    }

    private void decryptBlock(final byte[] input, final byte[] output)
    {
        Rijndael_Algorithm.blockDecrypt(input, output, 0, this.key);
    }

    // Szyfrowanie
    public void encryptCbc(final byte[] data, int offset, int len) throws UnsupportedEncodingException
    {
        // The chaining value starts as 16 zero bytes encrypted under the session key, so it
        // depends only on the key.
        final byte[] iv = new byte[16];
        this.encryptBlock(iv, iv);

        // A do-while runs once even when len is 0; that pass takes the partial branch and copies
        // nothing.
        do
        {
            if (len > 15)
            {
                final byte[] bFrom = new byte[16];
                System.arraycopy(data, offset, bFrom, 0, bFrom.length);

                // Each full block is encrypted on its own, and its ciphertext becomes the chaining
                // value for any partial block that follows.
                this.encryptBlock(bFrom, bFrom);
                System.arraycopy(bFrom, 0, iv, 0, iv.length);
                System.arraycopy(bFrom, 0, data, offset, bFrom.length);

                offset += 16;
                len -= 16;
            }
            else
            {
                final byte[] block = new byte[16];
                System.arraycopy(data, offset, block, 0, len);

                // All 16 bytes are XORed, but only the first len go back into data. With len 20,
                // one full block is encrypted, then the last 4 bytes are XORed with the first 4
                // bytes of that block's ciphertext.
                for (int i = 0; i < 16; ++i)
                    block[i] ^= iv[i];

                System.arraycopy(block, 0, data, offset, len);
                len = 0;
            }
        } while (len > 0);
    }

    // Deszyfrowanie
    public void decryptCbc(final byte[] data, int offset, int len) throws UnsupportedEncodingException
    {
        final byte[] iv = new byte[16];
        this.encryptBlock(iv, iv);

        do
        {
            if (len > 15)
            {
                // bTo keeps the ciphertext, because bFrom is overwritten by decryption and the
                // chaining value must match the one encryptCbc used.
                final byte[] bTo = new byte[16];
                final byte[] bFrom = new byte[16];

                System.arraycopy(data, offset, bTo, 0, bTo.length);
                System.arraycopy(data, offset, bFrom, 0, bFrom.length);
                this.decryptBlock(bFrom, bFrom);

                System.arraycopy(bTo, 0, iv, 0, iv.length);
                System.arraycopy(bFrom, 0, data, offset, bFrom.length);

                offset += 16;
                len -= 16;
            }
            else
            {
                final byte[] block = new byte[16];
                System.arraycopy(data, offset, block, 0, len);

                // This is the same XOR as in encryption, so applying it to the ciphertext tail
                // gives back the plaintext.
                for (int j = 0; j < 16; ++j)
                    block[j] ^= iv[j];

                System.arraycopy(block, 0, data, offset, len);
                len = 0;
            }
        } while (len > 0);
    }

}
