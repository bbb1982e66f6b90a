/* Stand-in for TakePhoto (com.jph.takephoto:takephoto_library 4.x, not served): InvokeListener, asked
 * by TakePhotoInvocationHandler before each TakePhoto call; a WAIT answer holds the call back. */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
