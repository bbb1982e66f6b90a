/*
 * Static alias whose getAppManager() returns the single ActivityStack instance.
 */
package com.uf.basiclibrary.utils;

/**
 * Another name for the live-activity list: getAppManager() is {@link ActivityStack#getInstance()}.
 */
public class AppManager {

    public static ActivityStack getAppManager() {
        return ActivityStack.getInstance();
    }
}
