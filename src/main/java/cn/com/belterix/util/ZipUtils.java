/*
 * Extracts a zip file entry by entry into a destination folder and reports success as a boolean,
 * turning any exception into false.
 */
package cn.com.belterix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /** Extracts the zip into the folder; entries that would leave the folder fail the whole call. */
    public static boolean unZip(String zipPath, String destDir) {
        File dest = new File(destDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // The separator is added so that a sibling folder whose name only starts the same way,
            // such as "out2" next to "out", does not pass the prefix test.
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File f = new File(dest, entry.getName());
                // An entry such as "../x" resolves outside the root and stops the call; files
                // written for earlier entries stay on disk.
                if (!f.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Parent folders are made here because a file entry can come before its folder
                // entry, or have none.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
