/*
 * Shows the photos picked for a post as a list of local file paths, plus an add button for the
 * special entry "imgAdd". Other paths are decoded straight from disk by getLoacalBitmap, on the
 * thread that binds the row rather than through Glide.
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
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.socks.library.KLog;
import com.uf.publiclibrary.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * description 上传的图片
 */

public class PublishPhotoAdapter extends RecyclerArrayAdapter<String> {

    private Context mContext;

    public PublishPhotoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    class ViewHolder extends BaseViewHolder<String> {

        private ImageView img;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_publish_photo);
            img = (ImageView) $(R.id.item_img);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            KLog.e();
            // A null or empty path changes nothing, so the view keeps whatever image it showed
            // before.
            if (!TextUtils.isEmpty(data)) {
                if ("imgAdd".equals(data)) {
                    // Clearing any Glide request attached to this view first stops a pending load
                    // from replacing the add-button drawable.
                    Glide.clear(img);
                    img.setImageResource(R.drawable.photo_btn_add);
                } else {
                    Bitmap icon = getLoacalBitmap(data);
                    img.setImageBitmap(icon);
                }
            }
        }
    }


    /**
     * Opens the file at path and decodes it at full size. It returns null when the file cannot be
     * opened or BitmapFactory cannot decode it. It always closes the stream and ignores errors
     * from closing.
     */
    public static Bitmap getLoacalBitmap(String path) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }


}
