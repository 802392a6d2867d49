package STAM.Encrypt;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block functions AesCipher uses, over the JDK's AES: makeKey makes the session key,
 * blockEncrypt encrypts and blockDecrypt decrypts one 16-byte block.
 */
public final class Rijndael_Algorithm
{
    /**
     * Holds one Cipher per direction, each initialised once with the same key.
     */
    private static final class SessionKey
    {
        final Cipher encrypt;
        final Cipher decrypt;

        SessionKey(byte[] key) throws GeneralSecurityException
        {
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            // ECB without padding turns exactly one 16-byte block into one block. An AES key must
            // be 16, 24 or 32 bytes, or init throws InvalidKeyException.
            encrypt = Cipher.getInstance("AES/ECB/NoPadding");
            encrypt.init(Cipher.ENCRYPT_MODE, spec);
            decrypt = Cipher.getInstance("AES/ECB/NoPadding");
            decrypt.init(Cipher.DECRYPT_MODE, spec);
        }
    }

    public static Object makeKey(byte[] key) throws InvalidKeyException
    {
        try
        {
            return new SessionKey(key);
        }
        catch (InvalidKeyException e)
        {
            // A bad key passes through unchanged. Any other setup failure is wrapped so that
            // callers see a single exception type.
            throw e;
        }
        catch (GeneralSecurityException e)
        {
            throw new InvalidKeyException(e);
        }
    }

    public static void blockEncrypt(byte[] in, byte[] out, int offset, Object key)
    {
        run(((SessionKey) key).encrypt, in, out, offset);
    }

    public static void blockDecrypt(byte[] in, byte[] out, int offset, Object key)
    {
        run(((SessionKey) key).decrypt, in, out, offset);
    }

    private static void run(Cipher cipher, byte[] in, byte[] out, int offset)
    {
        // A Cipher is not thread-safe, and the reading and the sending side share the key.
        synchronized (cipher)
        {
            try
            {
                // Reads 16 bytes from in at offset and writes 16 bytes to out at the same offset,
                // so both arrays need offset + 16 bytes.
                cipher.doFinal(in, offset, 16, out, offset);
            }
            catch (GeneralSecurityException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }
}
