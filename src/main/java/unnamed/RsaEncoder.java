/*
 * Encrypts a decimal number m with an RSA public key as m^e mod n and returns the result in
 * decimal.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 *
 * 
 * Szyfrowanie algorytmem RSA kluczem publicznym (wykładnik e, moduł n).
 * Dane i wynik są liczbami zapisanymi dziesiętnie.
 *
 */
public final class RsaEncoder { 
	private BigInteger e;
	private BigInteger n;
	public RsaEncoder(String exponent, String modulus) { 
		e = new BigInteger(exponent,10);
		n = new BigInteger(modulus,10);
	}; 	
	public final String encode(String data) 
		throws SecurityException { 
		if ((e == null) || (n == null)) { 
			throw new SecurityException("Public key is unknown");
		} else {
			return modPow(e, n, data);
		}
	};
	/**
	 * Random non-negative value below 2^bitLength, in decimal.
	 */
	public static String randomNumber(int bitLength) {
		return new BigInteger(bitLength, new SecureRandom()).toString(); 
	}
	private static String modPow(BigInteger e, BigInteger n, String data) { 
		BigInteger bData = new BigInteger(data,10);
		// Only 0 < m < n is accepted; with e=3, n=33 and data "4" the result is 64 mod 33 = "31".
		if (bData.compareTo(n) >= 0) { 
			throw new SecurityException("Data is >= that n");
		};
		if (bData.compareTo(BigInteger.ZERO) <= 0) { 
			throw new SecurityException("Data is <= that 0");
		};
		return bData.modPow(e, n).toString();
	} 
}
