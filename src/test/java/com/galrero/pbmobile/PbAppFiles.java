package com.galrero.pbmobile;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The files that the app's start unpacks from its pbres.zip. The app starts once a run (its
 * singletons keep the first test's application), but each test's application has a files
 * directory of its own: a test whose pages read them through their own context unpacks them there
 * as the start did.
 */
public final class PbAppFiles {

    private PbAppFiles() {
    }

    public static void unpack(Application app) throws IOException {
        try (InputStream in = app.getAssets().open("pbres.zip"); ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buf = new byte[8192];
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File out = new File(app.getFilesDir(), e.getName());
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
