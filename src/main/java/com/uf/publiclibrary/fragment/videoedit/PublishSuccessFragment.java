/*
 * Handles the last step after a video is published: it reads videoId, desc and pic from the
 * fragment arguments and offers four share targets plus a completion action. Each share view calls
 * share with a fixed type code. share builds a ShareMatchBean, copies its title, content, picture
 * and video page link into the ShareController singleton, then starts the share from the host
 * activity. The completion view and the back key both end the activity with RESULT_OK. init must
 * run before any share, because share reads the fields that init fills.
 */
package com.uf.publiclibrary.fragment.videoedit;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.sharelibrary.core.ShareController;
import com.common.sharelibrary.core.ShareListener;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.publiclibrary.R;

public class PublishSuccessFragment extends BaseFragment {

    private ImageView shareWxImage;
    private ImageView shareWxCircleImage;
    private ImageView shareSinaImage;
    private ImageView shareQqImage;
    private TextView completeText;
    private String videoId;
    private String desc;
    private String pic;

    /**
     * The arguments should carry the keys videoId, desc and pic, which init reads. A missing key
     * leaves its field null, since Bundle.getString returns null for an absent key.
     */
    public static PublishSuccessFragment newInstance(Bundle bundle) {
        PublishSuccessFragment fragment = new PublishSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        videoId = getArguments().getString("videoId");
        desc = getArguments().getString("desc");
        pic = getArguments().getString("pic");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publishvideosuccess;
    }

    @Override
    protected void initViews() {
        shareWxImage = (ImageView) rootView.findViewById(R.id.share_wx);
        shareWxCircleImage = (ImageView) rootView.findViewById(R.id.share_wxcircle);
        shareSinaImage = (ImageView) rootView.findViewById(R.id.share_sina);
        shareQqImage = (ImageView) rootView.findViewById(R.id.share_qq);
        completeText = (TextView) rootView.findViewById(R.id.complete);
        // View ids map to type codes: share_wx is 4, share_wxcircle is 1, share_sina is 3 and
        // share_qq is 2. share switches on these numbers, so changing a code here also needs the
        // matching case there.
        shareWxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(4);
            }
        });
        shareWxCircleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(1);
            }
        });
        shareSinaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(3);
            }
        });
        shareQqImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(2);
            }
        });
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult();
            }
        });
    }

    /**
     * Builds the share data and pushes it into the ShareController singleton one setter at a time
     * before calling share. A type outside 1 to 4 matches no case, so this call sets no platform
     * and no image.
     */
    private void share(int type) {
        ShareMatchBean shareBean = new ShareMatchBean();
        shareBean.setTitle("我在示例应用发布了一段视频，快来看看吧");
        // An empty or null desc becomes an empty string, so setText and setDescription below
        // always get a non-null content.
        if (!TextUtils.isEmpty(desc)) {
            shareBean.setContent(desc);
        } else {
            shareBean.setContent("");
        }
        shareBean.setPic(pic);
        // Link example: with videoId 123 the URL is webUrl followed by
        // share/view_video.htm?videoType=3&videoId=123.
        shareBean.setUrl(UrlConfig.getInstance().webUrl + "share/view_video.htm?videoType=3&videoId=" + videoId);
        switch (type) {
            case 1:
                ShareController.getInstance().setPlatform(1);
                // Without a cover URL, the launcher icon is decoded and used as the share image.
                // Otherwise only the URL is passed and no bitmap is decoded. Every case follows
                // this pattern.
                if (StringUtils.isEmpty(shareBean.getPic())) {
                    ShareController.getInstance()
                            .setImgBmp(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance()
                            .setImgUrl(shareBean.getPic());
                }
                break;
            case 2:
                ShareController.getInstance().setPlatform(2);
                if (StringUtils.isEmpty(shareBean.getPic())) {
                    ShareController.getInstance()
                            .setImgBmp(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance()
                            .setImgUrl(shareBean.getPic());
                }
                break;
            // Only case 3 also sets plain text from the content. It also sets the platform after
            // the image, not before.
            case 3:
                if (StringUtils.isEmpty(shareBean.getPic())) {
                    ShareController.getInstance()
                            .setImgBmp(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance()
                            .setImgUrl(shareBean.getPic());
                }
                ShareController.getInstance()
                        .setText(shareBean.getContent());
                ShareController.getInstance().setPlatform(3);
                break;
            case 4:
                ShareController.getInstance().setPlatform(4);
                if (StringUtils.isEmpty(shareBean.getPic())) {
                    ShareController.getInstance()
                            .setImgBmp(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
                } else {
                    ShareController.getInstance()
                            .setImgUrl(shareBean.getPic());
                }
                break;
        }
        // The bean is created in this method and its isImg flag is never assigned here, so the
        // type depends on what getIsImg returns for a fresh bean.
        if (shareBean.getIsImg() == 1) {
            ShareController.getInstance().setType("img");
        } else {
            ShareController.getInstance().setType("webpage");
        }
        ShareController.getInstance().setWebpageUrl(shareBean.getUrl());
        ShareController.getInstance().setTitle(shareBean.getTitle());
        ShareController.getInstance().setDescription(shareBean.getContent());
        // All three callbacks are empty, so success, failure and cancel all leave this screen open
        // until the user taps complete or presses back.
        ShareController.getInstance().share(getActivity(), new ShareListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Finishes the activity with RESULT_OK before delegating, so back reports the same result as
     * the completion view.
     */
    @Override
    public boolean onBackPressedSupport() {
        closeWithResult();
        return super.onBackPressedSupport();
    }

    /**
     * The result is set before finish so that whoever started the activity receives RESULT_OK,
     * whichever exit the user takes.
     */
    private void closeWithResult() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
