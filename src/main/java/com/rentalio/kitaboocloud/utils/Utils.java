package com.rentalio.kitaboocloud.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Utils {
    /** The asset folder holding books that come with the app, copied to the books folder on first start. */
    private static final String PREPACKED_BOOKS_ASSET_FOLDER = "books";
    private static final String FIRST_LAUNCH_DONE = "firstLaunchDone";

    public static boolean checkInternetConnection(Context context) {
        return com.rentalio.kitaboo.constants.utils.Utils.isOnline(context);
    }

    public static void hideKeyboard(Context context) {
        com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(context);
    }

    public static void hideKeyboard(Context context, View view) {
        com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(context, view);
    }

    public static boolean emailValidator(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Where the app keeps its data: its folder on external storage, else its internal one. */
    public static String pathdata(Context context) {
        File folder = context.getExternalFilesDir(null);
        return (folder != null ? folder : context.getFilesDir()).getPath();
    }

    /**
     * On the first start, copies the books that come with the app into the books folder off the
     * main thread; handler gets 0 when that is done, or 1 at once on any later start. True when
     * this is the first start.
     */
    public static boolean islaunchedfirst(final AssetManager assets, final Context context, final Handler handler) {
        if (com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(context, FIRST_LAUNCH_DONE, false)) {
            handler.sendEmptyMessage(1);
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    copyAssetFolder(assets, PREPACKED_BOOKS_ASSET_FOLDER, new File(Constants.ALLBOOKROOTPATH));
                    com.rentalio.kitaboo.constants.utils.Utils.insertSharedPreferenceBooleanValue(context, FIRST_LAUNCH_DONE, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        }.start();
        return true;
    }

    private static void copyAssetFolder(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        if (children == null || children.length == 0) {
            InputStream opened;
            try {
                opened = assets.open(assetPath);
            } catch (IOException e) {
                // An empty folder (or no such asset): nothing to copy.
                return;
            }
            try (InputStream in = opened) {
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                } catch (IOException e) {
                    target.delete();
                    throw e;
                }
            }
            return;
        }
        target.mkdirs();
        for (String child : children) {
            copyAssetFolder(assets, assetPath + "/" + child, new File(target, child));
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /** The books unpacked in the books folder (one folder per book ID), for a shelf with nobody signed in. */
    public static ArrayList<IBook> getBookDAOsOfSdcardBooks(Context context) {
        ArrayList<IBook> books = new ArrayList<IBook>();
        File[] folders = new File(Constants.ALLBOOKROOTPATH).listFiles();
        if (folders == null) {
            return books;
        }
        for (File folder : folders) {
            if (folder.isDirectory() && folder.getName().matches("\\d+")) {
                UserBookVO book = new UserBookVO();
                book.setId(Long.parseLong(folder.getName()));
                book.setBookTitle(folder.getName());
                book.setBookType(readBookTypeFromXMLFile(folder.getPath() + "/assets/xml-bin/eBook.xml"));
                book.setPrepackedBook(true);
                book.setBookDownloaded(true);
                books.add(book);
            }
        }
        return books;
    }

    /** The BookType a downloaded book's eBook.xml names; DEFAULT when it names none this app knows. */
    public static EBookType readBookTypeFromXMLFile(String xmlFilePath) {
        if (!new File(xmlFilePath).exists()) {
            return EBookType.DEFAULT;
        }
        Document document = com.rentalio.kitaboo.constants.utils.Utils.createDocumentFromFilePath(xmlFilePath, null);
        if (document == null || document.getElementsByTagName("eBook").getLength() == 0) {
            return EBookType.DEFAULT;
        }
        String bookType = com.rentalio.kitaboo.constants.utils.Utils.getTextValue(
                (Element) document.getElementsByTagName("eBook").item(0), "BookType");
        try {
            return EBookType.valueOf(bookType.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return EBookType.DEFAULT;
        }
    }

    /** Sorts a collection's books by their collection order. */
    public static void sortBooksBy(Context context, ArrayList<IBook> books) {
        Collections.sort(books, new Comparator<IBook>() {
            @Override
            public int compare(IBook first, IBook second) {
                return Long.compare(number(((UserBookVO) first).getCollectionOrder()),
                        number(((UserBookVO) second).getCollectionOrder()));
            }
        });
    }

    /** Sorts a collection's books by their sort index. */
    public static void sortBooksBySortIndex(Context context, ArrayList<IBook> books) {
        Collections.sort(books, new Comparator<IBook>() {
            @Override
            public int compare(IBook first, IBook second) {
                return Long.compare(number(((UserBookVO) first).getSortIndex()),
                        number(((UserBookVO) second).getSortIndex()));
            }
        });
    }

    public static void sortBooksByTitle(Context context, ArrayList<IBook> books) {
        Collections.sort(books, new Comparator<IBook>() {
            @Override
            public int compare(IBook first, IBook second) {
                return String.CASE_INSENSITIVE_ORDER.compare(text(first.getBookTitle()), text(second.getBookTitle()));
            }
        });
    }

    /** The number in the text; a book without one goes last. */
    private static long number(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** The picture as Base64 JPEG, as the server takes a profile picture. */
    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static File profilePic(Context context) {
        long userID = UserController.getInstance(context).getUserVO().getUserID();
        return new File(com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(), userID + ".jpg");
    }

    private static File profilePicBackup(Context context) {
        long userID = UserController.getInstance(context).getUserVO().getUserID();
        return new File(com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(), userID + "_previous.jpg");
    }

    /** Saves the signed-in user's new profile picture. */
    public static void saveBitmap(Bitmap bitmap, Context context) {
        try (OutputStream out = new FileOutputStream(profilePic(context))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Keeps a copy of the current profile picture until the upload of a new one has ended. */
    public static void backupPreviousProfilePic(Context context) {
        copyFile(profilePic(context), profilePicBackup(context));
    }

    /** Puts the kept copy back after an upload failed. */
    public static void restorePreviousProfilePic(Context context) {
        copyFile(profilePicBackup(context), profilePic(context));
        profilePicBackup(context).delete();
    }

    /** After an upload: drops the kept copy when it went through, else the new picture. */
    public static void deleteProfilePic(Context context, boolean isUploaded) {
        if (isUploaded) {
            profilePicBackup(context).delete();
        } else {
            profilePic(context).delete();
        }
    }

    private static void copyFile(File from, File to) {
        if (!from.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
