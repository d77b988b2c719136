// Stand-in written for this project for the library SiliCompressor (com.iceteck.silicompressorr; only the members the app calls).
package com.iceteck.silicompressorr;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

/**
 * No video compressor is available, so compressVideo copies the video unchanged to a new file
 * and returns that file's path.
 */
public class SiliCompressor {

    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    public static SiliCompressor with(Context context) {
        Context app = context.getApplicationContext();
        return new SiliCompressor(app != null ? app : context);
    }

    /**
     * Copies the video at videoUri (content://, file:// or a plain path) into destinationDir
     * under a new name and returns the new file's absolute path. When destinationDir names an
     * existing file rather than a folder, the copy goes next to that file. Throws
     * URISyntaxException for any other scheme, and IllegalStateException when the copy fails.
     */
    public String compressVideo(Uri videoUri, String destinationDir) throws URISyntaxException {
        String scheme = videoUri.getScheme();
        boolean isContent = ContentResolver.SCHEME_CONTENT.equals(scheme);
        boolean isFile = scheme == null || ContentResolver.SCHEME_FILE.equals(scheme);
        if (!isContent && !isFile) {
            throw new URISyntaxException(videoUri.toString(), "unsupported scheme for a video");
        }

        File folder = destinationDir == null ? context.getCacheDir() : new File(destinationDir);
        if (folder.isFile()) {
            folder = folder.getAbsoluteFile().getParentFile();
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("cannot create folder " + folder);
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            String extension;
            if (isContent) {
                ContentResolver resolver = context.getContentResolver();
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(videoUri));
                in = resolver.openInputStream(videoUri);
                if (in == null) {
                    throw new IOException("no stream for " + videoUri);
                }
            } else {
                File source = new File(videoUri.getPath());
                extension = extensionOf(source.getName());
                in = new FileInputStream(source);
            }
            File target = File.createTempFile("VIDEO_" + System.currentTimeMillis() + "_",
                    "." + (extension == null || extension.isEmpty() ? "mp4" : extension), folder);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy video " + videoUri, e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : null;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
