/*
 * Reads files bundled in the app's assets through the Context's AssetManager. One method copies an
 * asset byte for byte to a filesystem path and reports whether the target exists. The other reads
 * a text asset into a single string.
 */
package com.belvitia.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetUtils {

    /**
     * Copy an exists asset file to a specify location
     *
     * @param context
     * @param assetName    src file name in asset dir.
     * @param toAbsolutePath dist absolute path.
     * @return copy successful
     */
    public static boolean copyAsset(Context context, String assetName,
                                    String toAbsolutePath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The output is opened before the asset, so the destination is created or truncated
            // even when the asset name cannot be opened. In that case the method returns false.
            out = new FileOutputStream(toAbsolutePath);
            in = context.getAssets().open(assetName);
            byte[] buffer = new byte[1024];
            int read = in.read(buffer);
            // The copy ends on the first read that returns zero or -1.
            while (read > 0) {
                out.write(buffer, 0, read);
                read = in.read(buffer);
            }
            // Success means only that the target path exists afterwards. The streams are flushed
            // and closed in the finally block after this value is computed.
            return new File(toAbsolutePath).exists();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Read String from a text asset file.
     *
     * @param ctx
     * @param fileName Asset file name.
     * @return String content, null on failure
     */
    public static String readAssetAsString(Context ctx, String fileName) {
        StringBuilder sb = null;
        try {
            InputStreamReader is = new InputStreamReader(ctx.getResources()
                    .getAssets().open(fileName));
            BufferedReader reader = new BufferedReader(is);
            sb = new StringBuilder();
            String line;
            // readLine strips line terminators and none are added back, so "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partial content is dropped and null is returned.
            sb = null;
        }
        return sb == null ? null : sb.toString();
    }
}
