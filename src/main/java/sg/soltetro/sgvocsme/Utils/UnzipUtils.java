/*
 * Extracts every entry of a zip archive under one destination folder. unzip opens the archive
 * once, walks its entries in archive order and hands each to unzipEntry, which recreates folder
 * entries and streams file entries in 8192-byte chunks. The archive is closed when the loop ends
 * or an entry fails, so a failure can leave earlier entries already written.
 */
package sg.soltetro.sgvocsme.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip file into a folder, keeping the entries' folders.
 */
public class UnzipUtils {
    private final String zipFile;
    private final String destPath;

    public UnzipUtils(String zipFile, String destPath) {
        this.zipFile = zipFile;
        this.destPath = destPath;
    }

    public void unzip() throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                unzipEntry(zip, entries.nextElement(), destPath);
            }
        }
    }

    /**
     * Writes one entry under outputDir: a folder entry is created, a file entry is copied.
     */
    public static void unzipEntry(ZipFile zip, ZipEntry entry, String outputDir) throws IOException {
        // The entry name is joined as stored, so css/style.css becomes outputDir/css/style.css.
        File target = new File(outputDir, entry.getName());
        if (entry.isDirectory()) {
            target.mkdirs();
            return;
        }
        // Archives need not list a folder entry before the files in it, so a nested file's folders
        // are made here.
        target.getParentFile().mkdirs();
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read answers -1 only at the entry's end; writing exactly read bytes keeps a short
            // last chunk from adding stale buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
