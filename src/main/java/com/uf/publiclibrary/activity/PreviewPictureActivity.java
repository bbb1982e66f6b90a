/*
 * Full-screen image viewer that pages through the "urlList" extra, starting at the "position"
 * extra. Each URL is first passed through UrlUtils.formatUrl. Page views are pooled and reused as
 * the pager adds and removes pages, and tapping a page or the pager closes the screen. The
 * download button starts a worker thread that loads the current image with Glide, writes it as a
 * JPEG, and asks the media scanner to index it. The thread reports success or failure through
 * mHandler, using the file path kept in savedFile.
 */
package com.uf.publiclibrary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.customview.HackyViewPager;
import com.uf.basiclibrary.customview.PinchImageView;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.UrlUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.publiclibrary.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 图片预览
 */
public class PreviewPictureActivity extends SwipeBackBaseActivity {
    /**
     * Holds the formatted URLs and is empty when the extra is missing or empty. getCount and the
     * "n/total" label both read its size.
     */
    private ArrayList<String> urls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_picture);
        ArrayList<String> urlList = getIntent().getStringArrayListExtra("urlList");
        urls = new ArrayList<>();
        if(urlList != null && urlList.size() > 0){
            for(String url : urlList){
                String result = UrlUtils.formatUrl(url);
                urls.add(result);
            }
        }
        // Index of the first page shown, or 0 when the extra is absent.
        final int position = getIntent().getIntExtra("position", 0);
        // Pool of page views: destroyItem puts views in, and instantiateItem takes them out before
        // it creates new ones.
        final LinkedList<PinchImageView> recycledViews = new LinkedList<>();
        final TextView text = (TextView) findViewById(R.id.position);
        final ImageView download = (ImageView) findViewById(R.id.download);
        final HackyViewPager pager = (HackyViewPager) findViewById(R.id.pager);
        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView imageView;
                // Reuses a pooled view after calling reset, and creates a new view only when the
                // pool is empty.
                if (0 < recycledViews.size())
                {
                    imageView = recycledViews.remove();
                    imageView.reset();
                } else imageView = new PinchImageView(PreviewPictureActivity.this);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewPictureActivity.this.finish();
                    }
                });
                // thumbnail(0.1F) shows a tenth-size version first, and the placeholder shows
                // until either load finishes.
                Glide.with(PreviewPictureActivity.this)
                        .load(urls.get(position))
                        .thumbnail(0.1F)
                        .placeholder(R.drawable.default_w_img)
                        .fitCenter()
                        .dontAnimate()
                        .into(imageView);

                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView imageView = (PinchImageView) object;
                container.removeView(imageView);
                // The removed view goes back into the pool for the next instantiateItem call.
                recycledViews.add(imageView);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                PinchImageView imageView = (PinchImageView) object;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PreviewPictureActivity.this)
                        .load(urls.get(position))
                        .thumbnail(0.1F)
                        .placeholder(R.drawable.default_w_img)
                        .fitCenter()
                        .into(imageView);
                text.setText(position + 1 + "/" + urls.size());
            }
        });
        pager.setCurrentItem(position);
        // Sets the counter before the pager first calls setPrimaryItem, so it does not start
        // blank.
        text.setText(position + 1 + "/" + urls.size());
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whichever page is showing when the button is tapped. Each tap starts a new
                // thread because saveFromUrl blocks while it loads the image.
                DownloadThread downloadThread=new DownloadThread(urls.get(pager.getCurrentItem()));
                downloadThread.start();
            }
        });
    }

    /**
     * Written by saveBitmap on the worker thread and read by mHandler on the main thread to show
     * the saved path.
     */
    private File savedFile;
    private final String PICTURE_SUFFIX=".jpg";
    /**
     * Created with the activity on the main thread, so its toasts run on the UI thread; what 1
     * means saved and any other value means failed.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1)
            {
                ToastUtils.show(PreviewPictureActivity.this,"保存图片至"+savedFile.getPath());
            }else {
                ToastUtils.show(PreviewPictureActivity.this,"保存失败");
            }
        }
    };

    /**
     * Runs on DownloadThread. into(Integer.MIN_VALUE, Integer.MIN_VALUE) asks Glide for the
     * original size, and get() blocks until the bitmap loads or throws. Any exception is printed,
     * and the finally block always sends one result message.
     */
    private void saveFromUrl(String url)
    {

        Bitmap loadedImage = null;
        try {
            loadedImage = Glide.with(this).load(url).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if (loadedImage != null) {
                saveBitmap(loadedImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // savedFile is set by saveBitmap, so success needs both a loaded bitmap and the written
            // file.
            if (loadedImage != null && savedFile.exists()) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(0);
            }
        }
    }
    /**
     * Names the file after the current time in milliseconds plus ".jpg" and writes it at JPEG
     * quality 100. Write errors are printed, not thrown, and the stream is closed whether or not
     * the write worked.
     */
    public void saveBitmap(Bitmap bitmap) {
        savedFile= FileUtils2.getPicturesFile(System.currentTimeMillis() + PICTURE_SUFFIX);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(savedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the file so gallery apps can list it.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedFile.getPath())));
        sendBroadcast(scanIntent);
    }

    /**
     * Runs one save off the main thread for the URL given when it is created.
     */
    private class DownloadThread extends Thread
    {

        String url;

        public DownloadThread(String url)
        {
            this.url=url;
        }

        @Override
        public void run() {
            super.run();
            saveFromUrl(url);
        }
    }
}
