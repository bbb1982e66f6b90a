/* Stand-in for the Meicam SDK's NvsAssetPackageManager (com.meicam.sdk, vendor jar, not served):
 * installs effect/transition/caption-style/sticker packages by recording them. The package id is
 * the file name up to its first dot ("assets:/x/ABC.videofx" -> "ABC"). The package file must be
 * readable; a licence path, when given, must name a readable, non-empty file (missing or unreadable
 * = unlicensed = not installed). Nothing of the package is unpacked or used for rendering. */
package com.meicam.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class NvsAssetPackageManager {

    public static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;
    public static final int ASSET_PACKAGE_TYPE_VIDEOTRANSITION = 1;
    public static final int ASSET_PACKAGE_TYPE_CAPTIONSTYLE = 2;
    public static final int ASSET_PACKAGE_TYPE_ANIMATEDSTICKER = 3;
    public static final int ASSET_PACKAGE_TYPE_THEME = 4;

    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_WORKING_INPROGRESS = 3;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED = 4;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_IMPROPER_STATUS = 5;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_DECOMPRESSION = 6;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_INVALID_PACKAGE = 7;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ASSET_TYPE = 8;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_PERMISSION = 9;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_META_CONTENT = 10;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_SDK_VERSION = 11;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_UPGRADE_VERSION = 12;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_IO = 13;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_RESOURCE = 14;

    private final Context context;
    /** Installed package id -> package type. */
    private final Map<String, Integer> installed = new HashMap<String, Integer>();

    NvsAssetPackageManager(Context context) {
        this.context = context;
    }

    /** Installs the package at path; packageId receives its id (set, not appended). */
    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
                                   boolean synchronous, StringBuilder assetPackageId) {
        String id = packageIdOf(assetPackageFilePath);
        if (assetPackageId != null) {
            assetPackageId.setLength(0);
            assetPackageId.append(id);
        }
        if (id.length() == 0) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        if (type < ASSET_PACKAGE_TYPE_VIDEOFX || type > ASSET_PACKAGE_TYPE_THEME) {
            return ASSET_PACKAGE_MANAGER_ERROR_ASSET_TYPE;
        }
        Integer installedType = installed.get(id);
        if (installedType != null && installedType == type) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        if (!readable(assetPackageFilePath)) {
            return ASSET_PACKAGE_MANAGER_ERROR_IO;
        }
        if (licenseFilePath != null && licenseFilePath.length() > 0 && !readable(licenseFilePath)) {
            return ASSET_PACKAGE_MANAGER_ERROR_PERMISSION;
        }
        installed.put(id, type);
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    private static String packageIdOf(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot >= 0 ? name.substring(0, dot) : name;
    }

    private boolean readable(String path) {
        InputStream in = null;
        try {
            in = NvsStreamingContext.open(context, path);
            return in.read() != -1;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            NvsStreamingContext.closeQuietly(in);
        }
    }
}
