/*
 * Classifies files for import by MIME type, either guessed from the file-name extension or read
 * from the media container, and checks it against a fixed list of accepted video types. It also
 * deletes plain files.
 */
package com.ksyun.media.shortvideo.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

    public static String MIME_TYPE_MP4 = "video/mp4";

    public static String MIME_TYPE_GIF = "image/gif";

    private static String[] SUPPORT_FILE_MIME_TYPE = {
            MIME_TYPE_MP4,
            "video/ext-mp4",
            "video/3gpp",
            "video/quicktime"
    };

    /**
     * Guesses from the name only. For example, "Clip.MP4" gives ".mp4", then "mp4", then
     * "video/mp4". A name without a dot keeps the octet-stream default, and an unknown extension
     * yields null from MimeTypeMap.
     */
    public static String getMimeType(File file) {
        String mimeType = "application/octet-stream";
        String extension = getExtension(file.getName());
        if (extension.length() > 0)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
        return mimeType;
    }

    /**
     * Opens the file and reads the container's MIME metadata. A null path or any runtime failure
     * leaves "text/plain", and missing metadata can yield null.
     */
    public static String getMimeType(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String mimeType = "text/plain";
        try {
            if (path != null) {
                retriever.setDataSource(path);
                mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            }
        } catch (IllegalStateException e) {
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        }
        return mimeType;
    }

    public static String getExtension(String uri) {
        String extension;
        if (uri == null) {
            extension = null;
        } else {
            // Given a full path, this uses the last dot anywhere in it; the File overload passes
            // only the file name.
            int dot = uri.lastIndexOf(".");
            if (dot >= 0) {
                extension = uri.substring(dot).toLowerCase();
            } else {
                // No extension.
                extension = "";
            }
        }
        return extension;
    }

    /**
     * Decides by extension alone, not by file content.
     */
    public static boolean isSupportedFile(String path) {
        return isSupportedMimeType(getMimeType(new File(path)));
    }

    public static boolean isSupportedMimeType(String mimeType) {
        boolean ret = false;
        // Null or empty types, such as the null returned for an unmapped extension, count as
        // unsupported.
        if (!TextUtils.isEmpty(mimeType)) {
            for (int i=0; i<SUPPORT_FILE_MIME_TYPE.length; i++) {
                if (mimeType.equals(SUPPORT_FILE_MIME_TYPE[i])) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public static boolean deleteFile(String path) {
        boolean ret = false;
        File file = new File(path);
        // Directories and missing paths return false without deleting anything.
        if (file.isFile() && file.exists()) {
            ret = file.delete();
        }
        return ret;
    }
}
