/*
 * Shows the screen after a video is published, with four share buttons and a completion button.
 * The arguments passed through getInstance are read in init into the video id, description and
 * picture fields. The share method later turns these into a share request on IKHShareAction. Each
 * button passes a fixed code that share maps to a Constants platform, and then a common title,
 * link, type and description are set before share is called. The completion button ends the
 * hosting activity with RESULT_OK so the caller can react to a finished publish.
 */
package com.uf.publiclibrary.fragment.videoedit;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.sharelibrary.action.IKHShareAction;
import com.common.sharelibrary.action.IKHShareListener;
import com.common.sharelibrary.utils.Constants;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.http.api.UrlConstant;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.ShareMatchBean;
import com.uf.publiclibrary.R;

public class VideoPublishSuccessFragment extends BaseFragment {
    private ImageView mShareWX, mShareWXCircle, mShareSina, mShareQQ;
    private TextView mComplete;
    private String mVideoId, mDesc, mPic;

    /**
     * Factory that attaches the bundle as the fragment's arguments; init expects the keys videoId,
     * desc and pic in it.
     */
    public static VideoPublishSuccessFragment getInstance(Bundle bundle) {
        VideoPublishSuccessFragment mVideoPublishSuccessFragment = new VideoPublishSuccessFragment();
        mVideoPublishSuccessFragment.setArguments(bundle);
        return mVideoPublishSuccessFragment;
    }

    @Override
    protected void init() {
        // Relies on arguments having been set, as getInstance does; a missing key leaves its field
        // null, and share then handles each field on its own.
        mVideoId = getArguments().getString("videoId");
        mDesc = getArguments().getString("desc");
        mPic = getArguments().getString("pic");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_publishvideosuccess;
    }

    @Override
    protected void initViews() {
        mShareWX = (ImageView) rootView.findViewById(R.id.share_wx);
        mShareWXCircle = (ImageView) rootView.findViewById(R.id.share_wxcircle);
        mShareSina = (ImageView) rootView.findViewById(R.id.share_sina);
        mShareQQ = (ImageView) rootView.findViewById(R.id.share_qq);

        mComplete = (TextView) rootView.findViewById(R.id.complete);

        mShareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(4);
            }
        });

        mShareWXCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(1);

            }
        });

        mShareSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(3);
            }
        });

        mShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(2);
            }
        });
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completeFinish();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * Builds a ShareMatchBean and copies its values into IKHShareAction step by step. The plat
     * codes are 1 for Constants.WX_PY, 2 for QQ, 3 for SINA and 4 for WEIXIN, matching the click
     * handlers in initViews; any other code sets no platform or image in this call.
     */
    private void share(int plat) {
        ShareMatchBean bean = new ShareMatchBean();

        bean.setTitle("我在城市传奇发布了一段视频，快来看看吧");
        // TextUtils.isEmpty covers both null and empty, so the content is never null from here on.
        if (!TextUtils.isEmpty(mDesc)) {
            bean.setContent(mDesc);

        } else {
            bean.setContent("");
        }
        bean.setPic(mPic);
        // For a videoId of 42 the link becomes H5_HOST followed by
        // share/view_video.htm?videoType=3&videoId=42; a null id would be concatenated as the text
        // null.
        bean.setUrl(UrlConstant.getInstance().H5_HOST+"share/view_video.htm?videoType=3&videoId=" + mVideoId);


        switch (plat) {

            case 1:
                //微信朋友圈
                IKHShareAction.getInstance().setPlatform(Constants.WX_PY);
                // Without a picture URL, the launcher icon is decoded from resources and passed as
                // a bitmap instead, so every share on this path carries an image.
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
                } else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                break;
            case 4:
                IKHShareAction.getInstance().setPlatform(Constants.WEIXIN);
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
                } else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }


                break;
            case 2:
                IKHShareAction.getInstance().setPlatform(Constants.QQ);
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
                } else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                break;
            // Unlike the other cases, this one also passes the content as text and sets the
            // platform after the image rather than before it.
            case 3:
                if (StringUtils.isEmpty(bean.getPic())) {
                    IKHShareAction.getInstance().setImgBmp(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher));
                } else {
                    IKHShareAction.getInstance().setImgUrl(bean.getPic());
                }
                IKHShareAction.getInstance().setText(bean.getContent());

                IKHShareAction.getInstance().setPlatform(Constants.SINA);
                break;
        }
        // An isImg value of 1 selects an image share; any other value shares the link as a
        // webpage.
        if (bean.getIsImg() == 1) {
            IKHShareAction.getInstance().setType(Constants.SHARE_IMG);
        } else {
            IKHShareAction.getInstance().setType(Constants.SHARE_WEBPAGE);
        }
        IKHShareAction.getInstance().setWebpage(bean.getUrl());

        IKHShareAction.getInstance().setTitle(bean.getTitle());

        IKHShareAction.getInstance().setDescription(bean.getContent());

        // All three callbacks are empty, so success, error and cancel leave this screen unchanged.
        IKHShareAction.getInstance().share(getActivity(), new IKHShareListener() {
            @Override
            public void onResult() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * Reports RESULT_OK to whatever started the hosting activity, then closes that activity.
     */
    private void completeFinish(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
