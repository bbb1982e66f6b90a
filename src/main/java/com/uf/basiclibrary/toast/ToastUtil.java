/*
 * Shows a short toast from code that has no context of its own, using InitContext.context, which
 * must be set first.
 */
package com.uf.basiclibrary.toast;

import com.uf.basiclibrary.InitContext;
import com.uf.basiclibrary.utils.Toast;

/**
 * A short toast with the application context (InitContext.context); it is
 * {@link Toast#showShort(android.content.Context, CharSequence)}.
 */
public class ToastUtil {

    public static void show(String text) {
        Toast.showShort(InitContext.context, text);
    }
}
