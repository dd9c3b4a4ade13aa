/*
 * AES-CBC helpers that encrypt whole buffers or only a leading header, and turn the header format
 * back into a decrypted temp file. keyPadding hashes the key string into 16 characters whose bytes
 * serve as both the AES key and the IV, so the same key and data always give the same ciphertext.
 * encryptHeader writes a four-byte big-endian length, then the encrypted first 512 bytes, then the
 * rest unchanged. decryptHeader reads that length, decrypts that many bytes and copies the tail in
 * 10240-byte chunks.
 */
package com.rentalio.bookreader.utils.encryptionFixed;

import android.content.Context;

import com.rentalio.bookreader.utils.HashUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers for full and header-only encryption of asset files.
 */
public class EncryptionFixed
{
	// different encryption parameters
	public static final int LIGHT_ENCRYPTION_SIZE  = 128;
	public static final int STRONG_ENCRYPTION_SIZE = 512;
	/**
	 * This is the number of leading plaintext bytes encryptHeader encrypts; because 512 is a
	 * multiple of 16, PKCS5 padding adds a full block and yields 528 ciphertext bytes.
	 */
	public static final int ENCRYPTION_BYTE_SIZE   = 512;

	public static int byteArrayToInt(byte[] b, int offset)
	{
		int value = 0;
		for (int i = 0; i < 4; i++)
		{
			// The bytes are read big-endian with shifts 24, 16, 8 and 0, so 00 00 02 10 gives 528;
			// masking with 0xFF stops negative bytes from sign-extending.
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	public static byte[] decrypt(byte[] data, String key, int size) throws Exception
	{
		key = keyPadding(key);
		SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");

		// CBC needs a 16-byte IV, and keyPadding always returns 16 characters, so the padded key
		// is reused here.
		byte[] iv = key.getBytes();
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivspec);
		return cipher.doFinal(data);
	}

	public static File decryptHeader(Context context, String path, String key, int size)
			throws Exception
	{

		String filename = UUID.randomUUID().toString().replace("-", "");
		File dest = File.createTempFile(filename, "dat", context.getCacheDir());
		if (dest.exists())
		{
			dest.delete();
		}
		dest.createNewFile();

		RandomAccessFile raf = new RandomAccessFile(path, "r");
		RandomAccessFile rafDest = new RandomAccessFile(dest, "rw");

		try
		{
			dest.deleteOnExit();
			byte[] tbuffer = new byte[4];
			raf.read(tbuffer, 0, 4);
			// toread is the ciphertext length that encryptHeader stored, for example 528 for a
			// 512-byte header.
			int toread = byteArrayToInt(tbuffer, 0);
			tbuffer = null;
			tbuffer = new byte[toread];
			raf.seek(4);
			raf.read(tbuffer, 0, toread);
			System.gc();
			byte[] decrypted = decrypt(tbuffer, key, size);
			tbuffer = null;
			System.gc();

			rafDest.write(decrypted);
			decrypted = null;

			int offset = 4 + toread;
			// The tail is copied in 10240-byte steps: for a file of length 4 + 528 + 15000,
			// offsets 532 and 10772 copy 10240 and 4760 bytes, then 21012 ends the loop.
			while (offset <= raf.length())
			{
				byte[] buffer = new byte[10240];
				raf.seek(offset);
				int read = raf.read(buffer, 0, 10240);
				if (read > 0)
				{
					rafDest.write(buffer, 0, read);
				}
				buffer = null;
				System.gc();
				offset += 10240;
			}

			System.gc();
			raf.close();
			rafDest.close();
		}
		catch (Exception e)
		{
			// Both files are closed before the exception is rethrown to the caller.
			raf.close();
			rafDest.close();
			throw e;
		}

		return dest;
	}

	public static byte[] decryptHeaderToByte(Context context, String path, String key, int size)
			throws Exception
	{
		File decrypted = decryptHeader(context, path, key, size);
		// The decrypted temp file is read fully and then deleted, so only the returned bytes
		// remain.
		byte[] bytes = java.nio.file.Files.readAllBytes(decrypted.toPath());
		decrypted.delete();
		return bytes;
	}

	public static byte[] encrypt(byte[] data, String key, int size) throws Exception
	{
		key = keyPadding(key);
		SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
		byte[] iv = key.getBytes();
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeyspec, ivspec);

		return cipher.doFinal(data);

	}

	public static String getHexString(byte[] data) throws Exception
	{
		String output = "";
		for (int i = 0; i < data.length; i++)
		{
			// Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading
			// zero: 0x0A becomes "10a" and then "0a".
			output += Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1);
		}
		return output;
	}

	public static String keyPadding(String key)
	{
		String hashKeyString = HashUtils.hashToString(key.getBytes());

		StringBuilder sb = new StringBuilder(hashKeyString);
		// Hashes shorter than 16 characters are right-padded with '0'; longer ones are cut to
		// their first 16.
		if (sb.length() < 16)
		{
			while (sb.length() < 16)
			{
				sb.append("0");
			}
			return sb.toString();
		}

		return sb.substring(0, 16);
	}

	public static byte[] encryptHeader(byte[] data, String key, int size) throws Exception
	{
		byte[] header = new byte[ENCRYPTION_BYTE_SIZE];
		// data must hold at least 512 bytes or this arraycopy throws; the bytes after the first
		// 512 are stored unencrypted.
		System.arraycopy(data, 0, header, 0, ENCRYPTION_BYTE_SIZE);

		byte[] toEncrypt = new byte[data.length - ENCRYPTION_BYTE_SIZE];
		System.arraycopy(data, ENCRYPTION_BYTE_SIZE, toEncrypt, 0, data.length - ENCRYPTION_BYTE_SIZE);

		byte[] encrypted = encrypt(header, key, size);

		byte[] combine = new byte[encrypted.length + toEncrypt.length];

		System.arraycopy(encrypted, 0, combine, 0, encrypted.length);
		System.arraycopy(toEncrypt, 0, combine, encrypted.length, toEncrypt.length);

		header = null;
		toEncrypt = null;
		// Layout example: a 2000-byte input becomes 4 + 528 + 1488 = 2020 bytes.
		byte[] intbyte = intToBytes(encrypted.length);

		byte[] combinelength = new byte[combine.length + intbyte.length];

		System.arraycopy(intbyte, 0, combinelength, 0, intbyte.length);
		System.arraycopy(combine, 0, combinelength, intbyte.length, combine.length);

		return combinelength;
	}

	/**
	 * <p>
	 * Convert the integer to four big-endian bytes.
	 * </p>
	 *
	 * @param value
	 * Value to convert
	 *
	 * @return Converted value
	 */
	private static byte[] intToBytes(final int value)
	{
		byte[] bytes = new byte[4];

		// Extract the bytes out, byte hi ->low
		bytes[0] = (byte) (value >> 24);
		bytes[1] = (byte) (value >> 16);
		bytes[2] = (byte) (value >> 8);
		bytes[3] = (byte) (value);

		return bytes;
	}

}
