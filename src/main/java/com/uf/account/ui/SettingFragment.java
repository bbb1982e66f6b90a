/*
 * Settings screen with a message-tip toggle stored in preferences, a cache size that can be
 * cleared, an about entry and a back icon. The cache size text is computed once in init and put on
 * screen when the views are built. Clicking that text clears three cache locations, then re-reads
 * and shows the new size.
 */
package com.uf.account.ui;

import java.io.File;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.uf.account.R;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.utils.CacheManager;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.PreferenceHelper;
import com.uf.basiclibrary.utils.ToastUtils;

public class SettingFragment extends SwipeBackBaseFragment {

    private ImageView backIcon;

    private ToggleButton messageTipToggle;

    private TextView cacheText;

    private RelativeLayout aboutLayout;

    /**
     * Preferences file "spName"; key "tipMessage" holds 0 for on and 1 for off, and a missing key
     * reads as 0, so the toggle starts checked.
     */
    private PreferenceHelper spUtils;

    /**
     * Computed in init, before the views exist, and shown by initViews.
     */
    private String cacheSize;

    public static SettingFragment newInstance() {

        return new SettingFragment();
    }

    @Override
    protected void init() {

        cacheSize = getCacheSize();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_system_setting;
    }

    @Override
    protected void initViews() {

        spUtils = new PreferenceHelper(getActivity(), "spName");

        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        messageTipToggle = (ToggleButton) rootView.findViewById(R.id.message_tip);
        cacheText = (TextView) rootView.findViewById(R.id.cache_text);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.about);
        int isTip = spUtils.getInt("tipMessage", 0);
        com.socks.library.KLog.e("tip---->" + isTip);// 0 打开 1 关闭
        // The initial state is set before the listener is attached below, so setting it does not
        // write the preference back.
        if (isTip == 1) {
            com.socks.library.KLog.e("true");
            messageTipToggle.setChecked(false);
        } else {
            com.socks.library.KLog.e("false");
            messageTipToggle.setChecked(true);
        }

        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                pop();
            }
        });

        cacheText.setText(cacheSize);

        cacheText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears once, clears again if the recomputed text differs from the literal
                // "0.0MB", then shows the re-read size and the toast in either case.
                clearCache();
                if (!getCacheSize().equals("0.0MB")) {
                    clearCache();
                }
                cacheText.setText(getCacheSize());
                ToastUtils.showText(_mActivity, "清除缓存成功");
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                start(AboutFragment.newInstance());
            }
        });

        messageTipToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked writes 0 and unchecked writes 1, matching how the value is read above.
                if (isChecked) {
                    com.socks.library.KLog.e("open");
                    spUtils.putInt("tipMessage", 0);
                } else {

                    com.socks.library.KLog.e("close");
                    spUtils.putInt("tipMessage", 1);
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
    private String getCacheSize() {
        // Kept when any lookup or sum throws, so the screen shows "0.0MB" instead of failing.
        String size = "0.0MB";
        try {
            Long size0 = CacheManager.getInstance().getCacheSize(getActivity());
            Long size1 = CacheManager.getInstance().getFolderSize(getActivity().getExternalCacheDir());
            Long size2 = CacheManager.getInstance().getFolderSize(FileUtils2.getExternalFile("withball"));
            // Total of three parts: CacheManager's cache for the activity, the app's external
            // cache dir and the "withball" external folder; the log line below prints each part.
            size = CacheManager.formatSize(size0 + size1 + size2);

            com.socks.library.KLog.e("缓存大小:" + CacheManager.formatSize(size0) + "--" + CacheManager.formatSize(size1) + "--" + CacheManager.formatSize(size2));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 清除缓存
     */
    private void clearCache() {

        CacheManager.getInstance().clearInternalCache(_mActivity);
        File externalCacheDir = _mActivity.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so that part is
        // skipped then.
        if (externalCacheDir != null) {
            CacheManager.getInstance().deleteFolderFile(externalCacheDir.getPath(), true);
        }
        // The "withball" folder counted by getCacheSize is cleared too, so the three cleared
        // locations match the three summed ones.
        CacheManager.getInstance().deleteFolderFile(FileUtils2.getExternalFile("withball").getPath(), true);
    }
}
