/*
 * Extracts a ZIP archive into an output directory, creating folders as entries need them and
 * skipping any entry whose resolved path falls outside that directory. unzip reads entries in
 * order, checks each with isInsideDirectory and creates folders with ensureDirectory. It returns a
 * boolean instead of throwing.
 */
package com.belvitia.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils2 {
    /** Returns false when the archive cannot be read or a file cannot be written. */
    public static boolean unzip(String zipnamestr, String out_put_dir_name) {

        try {
            ensureDirectory(out_put_dir_name, "");
            FileInputStream fis = new FileInputStream(zipnamestr);
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {

                if (zipEntry.isDirectory()) {
                    String name = zipEntry.getName();
                    // Canonical paths resolve '..' segments, so an entry such as '../evil/' lands
                    // outside the output directory and is skipped.
                    if (!isInsideDirectory(out_put_dir_name, new File(out_put_dir_name + File.separator + name))) {
                        continue;
                    }
                    ensureDirectory(name, out_put_dir_name + File.separator);
                } else {

                    File outFile = new File(out_put_dir_name + File.separator + zipEntry.getName());
                    if (!isInsideDirectory(out_put_dir_name, outFile)) {
                        continue;
                    }
                    // Parent folders are created here as well, since an archive may list a file
                    // without a directory entry before it.
                    ensureDirectory(outFile.getParent(), "");
                    FileOutputStream fos = new FileOutputStream(outFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    byte[] buffer = new byte[1024];
                    int lenght = 0;
                    while ((lenght = zis.read(buffer)) != -1) {

                        bos.write(buffer, 0, lenght);
                    }
                    zis.closeEntry();
                    bos.close();
                    fos.close();

                }

            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean isInsideDirectory(String baseDir, File target) throws IOException {
        String base = new File(baseDir + File.separator).getCanonicalPath();
        // Canonical paths drop a trailing separator, so it is added back: '/data/out' becomes
        // '/data/out/', and a sibling such as '/data/outside/a' then fails the prefix test.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String path = target.getCanonicalPath();
        // The second clause accepts the output directory itself, for example an entry './' that
        // resolves to '/data/out'.
        return path.startsWith(base) || (path + File.separator).equals(base);
    }

    public static void ensureDirectory(String directory, String basedir) {
        // basedir is joined by plain concatenation, so callers pass it either empty or ending in a
        // separator.
        File file = new File(basedir + directory);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }
}
