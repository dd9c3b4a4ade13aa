/*
 * Turns stored asset files into usable objects by media type, decrypting them first while
 * encryption is enabled. getAssetFromPath chooses by a TYPE_ constant: audio is fully decrypted
 * into a temp file and its path returned, video and image-file assets are header-decrypted into
 * temp files, and images and thumbnails are decoded into bitmaps set as ImageView backgrounds.
 * encryptAllAssetsInFolder is the write side, rewriting each file in a directory tree in place.
 * Only encrypt_external_link uses the static key set by setKey; the other methods take their key
 * as an argument.
 */
package com.rentalio.bookreader.utils.encryptionFixed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ConversionUtils
{
	public static final int TYPE_AUDIO      = 0;
	public static final int TYPE_VIDEO      = 1;
	public static final int TYPE_IMAGE      = 2;
	public static final int TYPE_THUMBNAIL  = 3;
	public static final int TYPE_IMAGE_FILE = 4;
	private static       String encryptionKey;
	/**
	 * When false, each getter uses the file at the given path without decrypting it.
	 */
	private static       boolean encryptionEnabled = true;

	public ConversionUtils(Context context)
	{
	}

	private static File decryptToTempFile(Context context, String path, String encodeKey)
			throws Exception
	{
		return EncryptionFixed.decryptHeader(context, path, encodeKey, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
	}

	private static Object decryptToPath(Context context, String path, String encodeKey)
			throws Exception
	{
		Object object = null;
		if (encryptionEnabled)
		{
			try
			{
				// The whole file is read and decrypted in memory; if that runs out of memory, the
				// still-encrypted path is returned instead.
				byte[] decrypted = readAndDecryptFile(path, encodeKey);
				// writeTempFile returns null on an I/O error, so this method can return null.
				object = writeTempFile(context, decrypted);
				decrypted = null;
			}
			catch (OutOfMemoryError e)
			{
				object = path;
			}
		}
		else
		{
			object = path;
		}
		return object;
	}

	private static Object getFileAsset(Context context, String path, String encodeKey)
			throws Exception
	{
		File file;
		if (encryptionEnabled)
		{
			file = decryptToTempFile(context, path, encodeKey);
		}
		else
		{
			file = new File(path);
		}
		return file;
	}

	private static Object createImageView(Context context, String path, String encodeKey) throws Exception
	{
		Object object = null;
		if (encryptionEnabled)
		{
			File file = null;
			file = decryptToTempFile(context, path, encodeKey);

			// decodeFile returns null when the decrypted data is not a decodable image.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

			ImageView imageview = new ImageView(context);
			imageview.setBackgroundDrawable(new BitmapDrawable(bitmap));
			object = imageview;

		}
		else
		{
			Drawable d = Drawable.createFromPath(path);
			ImageView imageview = new ImageView(context);
			imageview.setBackgroundDrawable(d);
			object = imageview;
		}

		return object;
	}

	private static Object createScaledImageView(Context context, String path, String encodeKey)
			throws Exception
	{

		Object object = null;
		if (encryptionEnabled)
		{
			File file = null;
			file = decryptToTempFile(context, path, encodeKey);

			BitmapFactory.Options options = null;
			options = new BitmapFactory.Options();
			// The decoder rounds inSampleSize down to a power of two, so 3 acts as 2: a 900x600
			// image decodes at 450x300.
			options.inSampleSize = 3;

			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

			ImageView imageview = new ImageView(context);
			imageview.setBackgroundDrawable(new BitmapDrawable(bitmap));
			object = imageview;

		}
		else
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 3;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);

			ImageView imageview = new ImageView(context);
			imageview.setBackgroundDrawable(new BitmapDrawable(bitmap));
			object = imageview;
		}
		return object;
	}

	public static void encryptAllAssetsInFolder(Context context, File directory, String encodeKey)
			throws Exception
	{
		if (directory.isDirectory())
		{
			File[] content = directory.listFiles();

			for (int i = 0; i < content.length; i++)
			{
				if (content[i].isDirectory())
				{
					encryptAllAssetsInFolder(context, content[i], encodeKey);
				}
				else
				{
					// Each file is loaded whole into memory, and its length is cast to int.
					byte[] toEncrypt = new byte[(int) content[i].length()];
					FileInputStream fis = new FileInputStream(content[i]);
					fis.read(toEncrypt);
					fis.close();

					byte[] encrypted = null;
					// .mp3 files get full encryption, which matches the full decrypt used for
					// TYPE_AUDIO; every other file gets header-only encryption, which matches
					// decryptHeader.
					if (content[i].getPath().endsWith(".mp3"))
					{
						encrypted = EncryptionFixed.encrypt(toEncrypt, encodeKey,
								EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
					}
					else
					{
						encrypted = EncryptionFixed.encryptHeader(toEncrypt, encodeKey,
								EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
					}

					// The file is overwritten in place, and nothing marks it as already encrypted,
					// so each tree must be processed once.
					FileOutputStream fos = new FileOutputStream(content[i]);
					fos.write(encrypted);
					fos.close();
				}
			}
		}
	}

	public static String encrypt_external_link(String url) throws Exception
	{
		byte[] plain = new byte[url.length()];
		// This uses the static key from setKey; Base64.DEFAULT wraps the output with a line break
		// every 76 characters.
		byte[] encrypted = EncryptionFixed.encrypt(url.getBytes(), encryptionKey,
				EncryptionFixed.LIGHT_ENCRYPTION_SIZE);

		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}

	private static Object getVideoPath(Context context, String path, String encodeKey)
			throws Exception
	{
		Object object = null;
		if (encryptionEnabled)
		{
			try
			{
				object = decryptToTempFile(context, path, encodeKey).getPath();
			}
			catch (OutOfMemoryError e)
			{
				// On OutOfMemoryError the result is this error string instead of a temp path, so
				// callers get a String either way.
				object = "Error: Video";
			}
		}
		else
		{
			object = path;
		}
		return object;
	}

	public static Object getAssetFromPath(Context context, String filename, int type,
			String encodeKey) throws Exception
	{
		Object return_object = null;

		// Any type value outside the five constants returns null.
		switch (type)
		{
			case TYPE_AUDIO:
				return_object = decryptToPath(context, filename, encodeKey);
				break;

			case TYPE_VIDEO:
				return_object = getVideoPath(context, filename, encodeKey);
				break;

			case TYPE_IMAGE:
				return_object = createImageView(context, filename, encodeKey);
				break;
			case TYPE_THUMBNAIL:
				return_object = createScaledImageView(context, filename, encodeKey);
				break;
			case TYPE_IMAGE_FILE:
				return_object = getFileAsset(context, filename, encodeKey);
				break;
		}
		return return_object;
	}

	public static void setKey(String encryptionKey)
	{
		ConversionUtils.encryptionKey = encryptionKey;
	}

	private static byte[] readAndDecryptFile(String filename, String encryptionKey) throws Exception
	{
		File file = new File(filename);
		byte[] byteArray = new byte[(int) file.length()];

		InputStream inputStream = new FileInputStream(file);
		inputStream.read(byteArray);
		inputStream.close();

		byte[] decrypt = EncryptionFixed.decrypt(byteArray, encryptionKey,
				EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
		file = null;
		byteArray = null;
		inputStream = null;


		return decrypt;

	}

	private static String writeTempFile(Context context, byte[] decrypt_obj)
	{
		try
		{

			// The dashless UUID gives a 32-character prefix; createTempFile already makes an empty
			// file, which is deleted and created again before writing.
			String filename = UUID.randomUUID().toString().replace("-", "");
			File mediaStorageDir = context.getCacheDir();

			File dest = File.createTempFile(filename, "dat", mediaStorageDir);

			if (dest.exists())
			{
				dest.delete();
			}
			dest.createNewFile();

			// deleteOnExit removes the file only when the JVM shuts down normally.
			dest.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(dest);

			fos.write(decrypt_obj);
			fos.close();
			decrypt_obj = null;

			fos = null;
			return dest.getPath();
		}
		catch (IOException e)
		{

			// Callers receive null when the temp file cannot be created or written.
			return null;
		}
	}
}
