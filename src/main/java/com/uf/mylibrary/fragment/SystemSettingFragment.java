/*
 * Settings screen with back navigation, a message-tip toggle kept in SPUtil under "tipMessage", a
 * cache-size label that clears caches when tapped, and a link to the about screen. getCacheMemory
 * sums three storage sizes into a display string, and clearCacheMemory deletes those same three
 * sources. The size is first computed in init and placed in the label by initViews. After each
 * clear it is measured again.
 */
package com.uf.mylibrary.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.socks.library.KLog;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.ImageCacheUtils;
import com.uf.basiclibrary.utils.SPUtil;
import com.uf.basiclibrary.utils.Toast;
import com.uf.mylibrary.R;

import java.io.File;

public class SystemSettingFragment extends SwipeBackBaseFragment {
    private ImageView mBackIcon;
    private ToggleButton mMessageTip;
    private TextView mCacheText;
    private RelativeLayout mAbout;
    private SPUtil mSp;
    private String allCacheMemory;

    public static SystemSettingFragment newInstance() {
        return new SystemSettingFragment();
    }

    @Override
    protected void init() {
        // Computed before initViews runs and shown once the label exists.
        allCacheMemory = getCacheMemory();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_system_setting;
    }

    @Override
    protected void initViews() {
        mSp = new SPUtil(getActivity(), "spName");
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mMessageTip = (ToggleButton) rootView.findViewById(R.id.message_tip);
        mCacheText = (TextView) rootView.findViewById(R.id.cache_text);
        mAbout = (RelativeLayout) rootView.findViewById(R.id.about);

        // A stored 1 means tips are off, so the toggle is unchecked. 0, or no stored value, means
        // on. The check state is set before the listener below is attached, so restoring it writes
        // nothing back.
        int tip = mSp.getInt("tipMessage", 0);
        KLog.e("tip---->" + tip);
        if (tip == 1) {
            KLog.e("true");
            mMessageTip.setChecked(false);
        } else {
            KLog.e("false");
            mMessageTip.setChecked(true);
        }
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        mCacheText.setText(allCacheMemory);
        mCacheText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCacheMemory();
                // At most two passes run: a second clear happens only if the re-measured size text
                // still differs from "0.0MB". The success toast shows either way.
                if (!getCacheMemory().equals("0.0MB")) { //清通不成功 进行二次清除
                    clearCacheMemory();
                }
                mCacheText.setText(getCacheMemory());
                Toast.showShort(_mActivity, "清除缓存成功");
            }
        });
        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(AboutAppFragment.newInstance());
            }
        });
        mMessageTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Mirrors the read above: checked stores 0 and unchecked stores 1.
                if (isChecked) {
                    KLog.e("open");
                    mSp.putInt("tipMessage", 0);
                } else {
                    KLog.e("close");
                    mSp.putInt("tipMessage", 1);
                }
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    /**
     * 获取缓存大小
     */
    private String getCacheMemory() {
        // Returned unchanged if any step throws, so a failed measurement shows "0.0MB".
        String allCache = "0.0MB";
        try {
            Long withbalCache = ImageCacheUtils.getInstance().getCacheSize(getActivity());
            Long sdCache = ImageCacheUtils.getInstance().getFolderSize(getActivity().getExternalCacheDir());
            Long sdWithball = ImageCacheUtils.getInstance().getFolderSize(FileUtils.getFilePath("withball"));
            // The label shows the total of the image cache, the external cache directory and the
            // withball folder. The log line below prints the three parts.
            allCache = ImageCacheUtils.getFormatSize(withbalCache + sdCache + sdWithball);
            KLog.e("缓存大小:" + ImageCacheUtils.getFormatSize(withbalCache) + "--" + ImageCacheUtils.getFormatSize(sdCache) + "--" + ImageCacheUtils.getFormatSize(sdWithball));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allCache;
    }

    /**
     * 清除缓存
     */
    private void clearCacheMemory() {
        // Deletes the same three sources that getCacheMemory measures.
        ImageCacheUtils.getInstance().clearImageDiskCache(_mActivity);
        // Skipped if external storage is unavailable and getExternalCacheDir returns null.
        File externalCacheDir = _mActivity.getExternalCacheDir();
        if (externalCacheDir != null) {
            ImageCacheUtils.getInstance().deleteFolderFile(externalCacheDir.getPath(), true);
        }
        ImageCacheUtils.getInstance().deleteFolderFile(FileUtils.getFilePath("withball").getPath(), true);
    }

}
