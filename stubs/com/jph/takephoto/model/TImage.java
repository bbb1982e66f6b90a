/* Stand-in for TakePhoto (com.jph.takephoto:takephoto_library 4.x, not served): TImage, one picked
 * image: the file it came from and the compressed copy (null until one is made). */
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    private final String originalPath;
    private String compressPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
