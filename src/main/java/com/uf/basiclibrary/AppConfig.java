package com.uf.basiclibrary;

/**
 * App-wide settings held in memory.
 */
public class AppConfig {
    /**
     * Address that picture paths are relative to.
     */
    public static String imageBaseUrl;
}
