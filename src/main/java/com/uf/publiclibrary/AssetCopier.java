/*
 * Copies a tree of bundled assets into a fixed folder under the shared Movies directory on a
 * worker thread, then reports the result on the main thread. copyAssetsAsync resets the success
 * flag, runs the recursive copyAssets, and posts message 1 or 0 to a main-looper Handler, which
 * calls onSuccess or onError on whatever callback setCallback last stored. Target paths are
 * relative to that folder.
 */
package com.uf.publiclibrary;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {

    private  static AssetCopier instance;

    private CopyCallback callback;
    private Context context;
    private volatile boolean copySucceeded;
    /**
     * Message of the latest caught exception, sent as the error text when the run fails; with
     * several failures only the last one is reported.
     */
    private String errorMessage;

    /**
     * The Context from the first call is kept; later calls return the same object and ignore their
     * argument.
     */
    public static AssetCopier getInstance(Context context) {
        if (instance == null) {
            instance = new AssetCopier(context);
        }
        return instance;
    }

    private AssetCopier(Context context) {
        this.context = context;
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread; the callback is read only when
     * a message is handled, and a null callback drops the result.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                if (msg.what == 1) {
                    callback.onSuccess();
                }
                if (msg.what == 0) {
                    callback.onError(msg.obj.toString());
                }
            }
        }
    };

    public AssetCopier copyAssetsAsync(final String sourceDir, final String targetDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copySucceeded = true;
                copyAssets(context, sourceDir, targetDir);
                // copySucceeded is cleared by any failed copyAssets call in the recursion and is
                // never set back, so one failure marks the whole copy as failed.
                if (copySucceeded) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    handler.obtainMessage(0, errorMessage).sendToTarget();
                }
            }
        }).start();
        return this;
    }

    public void setCallback(CopyCallback callback) {
        this.callback = callback;
    }

    public interface CopyCallback {
        void onSuccess();
        void onError(String error);
    }

    /**
     * An asset with no listed children is streamed to a file; otherwise the target directory is
     * made and each child is copied recursively, with both paths extended by the child's name.
     */
    private void copyAssets(Context context, String sourceDir, String targetDir) {
        try {
            String[] files = context.getAssets().list(sourceDir);
            if (files.length <= 0) {//文件
                File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile();
                File dir = new File(myDir, "UFball/");
                File file = new File(dir, targetDir);
                InputStream is = context.getAssets().open(sourceDir);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            } else {//如果是目录
                File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile();
                File dir = new File(myDir, "UFball/");
                File file = new File(dir, targetDir);

                if (!file.exists()) {
                    file.mkdirs();
                }

                for (String fileName : files) {
                    // At the asset root (empty sourceDir) the bare name is used, since joining
                    // would give a leading separator such as "/a".
                    if (!sourceDir.equals("")) {
                        copyAssets(context, sourceDir + File.separator + fileName, targetDir + File.separator + fileName);
                    } else {
                        copyAssets(context, fileName, targetDir + File.separator + fileName);
                    }

                }
            }
        } catch (Exception e) {
            // The failure is recorded and swallowed, so the caller's loop goes on with the
            // remaining siblings.
            e.printStackTrace();
            errorMessage = e.getMessage();
            copySucceeded= false;
        }
    }

}
