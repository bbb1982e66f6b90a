/*
 * Single-method listener that is handed the Platform chosen by an item click.
 */
package com.uf.basiclibrary.interfaces;

import com.common.loginlibrary.entity.Platform;

public interface OnShareItemClickListener {
    void onItemClick(Platform platform);
}
