package com.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {

    /** Told the length of a file as its download starts. */
    public interface OnFileDownloadListener {
        void onFileDownloading(long fileLength);
    }

    /** Told the length of each chunk written while a download is saved. */
    public interface OnFileSaveListener {
        void onFileSaving(long length);
    }

    /** Extension of the path in lower case, without the dot ("" when none). */
    public static String getExt(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ENGLISH) : "";
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    public static boolean isImage(String ext) {
        if (ext == null) {
            return false;
        }
        String e = ext.toLowerCase(Locale.ENGLISH);
        return e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif") || e.equals("bmp")
                || e.equals("webp");
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Bytes taken by the folder and everything in it. */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    /** 1536 gives "1.50KB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.ENGLISH, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    public static void openFile(String path, Context context) {
        openLocalFile(path, null, context);
    }

    public static void openLocalFile(String path, Context context) {
        openLocalFile(path, null, context);
    }

    /** Opens the file with an app for its type (taken from the extension when mimeType is null). */
    public static void openLocalFile(String path, String mimeType, Context context) {
        File file = new File(path);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExt(path));
        }
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Closes a stream; a null one or a failure to close is ignored. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
