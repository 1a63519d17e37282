/*
 * Protects packets for one direction. encrypt and decrypt run AES-GCM with a 128-bit tag over the
 * payload and authenticate the header as associated data, while headerMask encrypts a sample with
 * the header key in ECB mode. The caller supplies each nonce, and iv and lastCounter are public
 * fields kept here for the caller.
 */
package DalsaLor;

import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packet protection keys of one direction: AES-128-GCM for the payload and AES-ECB for the
 * header mask. A negative lastCounter means no packet yet.
 */
class CipherContext {
	public byte[] iv;
	public long lastCounter = -1L;
	private SecretKeySpec key;
	private SecretKeySpec headerKey;

	public CipherContext(byte[] key, byte[] iv, byte[] headerKey) {
		this.key = new SecretKeySpec(key, "AES");
		this.iv = iv;
		this.headerKey = new SecretKeySpec(headerKey, "AES");
	}

	public byte[] encrypt(byte[] plaintext, byte[] header, byte[] nonce) throws Exception {
		return aead(Cipher.ENCRYPT_MODE, header, nonce).doFinal(plaintext);
	}

	public byte[] decrypt(byte[] ciphertext, byte[] header, byte[] nonce, byte[] tag) throws Exception {
		// GCM expects the tag right after the ciphertext, so the two are joined before doFinal,
		// which throws if authentication fails.
		byte[] input = Arrays.copyOf(ciphertext, ciphertext.length + tag.length);
		System.arraycopy(tag, 0, input, ciphertext.length, tag.length);
		return aead(Cipher.DECRYPT_MODE, header, nonce).doFinal(input);
	}

	public byte[] headerMask(byte[] sample) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, this.headerKey);
		return cipher.doFinal(sample);
	}

	private Cipher aead(int mode, byte[] header, byte[] nonce) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, this.key, new GCMParameterSpec(128, nonce));
		cipher.updateAAD(header);
		return cipher;
	}
}
