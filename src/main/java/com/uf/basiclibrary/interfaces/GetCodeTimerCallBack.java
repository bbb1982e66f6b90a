/*
 * Single-method callback that receives a boolean finish flag and a string.
 */
package com.uf.basiclibrary.interfaces;

public interface GetCodeTimerCallBack {
    void callBack(boolean finish, String str);
}
