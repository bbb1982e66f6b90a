/*
 * Shows local image files in a recycler grid, with one special "imgAdd" entry that shows an
 * add-photo button instead of a file. Each holder inflates item_publish_photo. On bind, it either
 * clears Glide's request and sets the add drawable, or decodes the file at the path with
 * loadBitmap and sets the result.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.socks.library.KLog;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.publiclibrary.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LocalPhotoAdapter extends RecyclerArrayAdapter<String> {

    private Context context;

    public LocalPhotoAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocalPhotoViewHolder(parent);
    }

    class LocalPhotoViewHolder extends BaseViewHolder<String> {

        private ImageView imageView;

        public LocalPhotoViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_publish_photo);
            imageView = (ImageView) $(R.id.item_img);
        }

        @Override
        public void setData(String path) {
            super.setData(path);

            KLog.i();

            // A null or empty path skips both branches, so the image view keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(path)) {
                if ("imgAdd".equals(path)) {
                    // Glide.clear cancels any Glide request still attached to this reused view, so
                    // a late load cannot replace the add icon.
                    Glide.clear(imageView);
                    imageView.setImageResource(R.drawable.photo_btn_add);
                } else {
                    // Decoding runs on the binding thread. A null bitmap from loadBitmap leaves
                    // the view with no picture.
                    Bitmap bitmap = loadBitmap(path);
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    }

    /**
     * 读取图片
     */
    public static Bitmap loadBitmap(String path) {
        // Opens the path as a file stream and decodes it in full with BitmapFactory. A missing
        // file is logged and null is returned, and data that cannot be decoded also yields null.
        Bitmap bitmap = null;
        try {
            FileInputStream in = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
