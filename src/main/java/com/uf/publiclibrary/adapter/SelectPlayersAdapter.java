/*
 * Lets the user pick players from a MatchPlayersBean list. Each row shows the player's badge,
 * names and shirt number, a toggle that writes the selected flag back into the adapter's data, and
 * a status line when the player cannot be picked. Tapping the shirt number opens an InputDialog
 * that rejects blank or duplicate numbers, stores the new number and rebinds the row. Which
 * controls a row shows depends on the player's enrollStatus, isCancel and certStatus, and on the
 * adapter-wide applyType and isNeedCert given at construction.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.dialog.InputDialog;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.publiclibrary.R;

/**
 * Description ：球员选择适配器
 */

public class SelectPlayersAdapter extends RecyclerArrayAdapter<MatchPlayersBean> {

    private me.yokeyword.fragmentation.SupportFragment fragment;
    /**
     * applyType and isNeedCert are the same for every row and only steer the branch chosen at the
     * end of setData.
     */
    private Integer applyType;
    private Integer isNeedCert;
    public SelectPlayersAdapter(Context context, Integer applyType, Integer isNeedCert, me.yokeyword.fragmentation.SupportFragment fragment) {
        super(context);
        this.fragment=fragment;
        this.isNeedCert=isNeedCert;
        this.applyType=applyType;

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses PlayerHolder; the 0 passed as viewType is not read by its constructor.
        return new PlayerHolder(parent,0);
    }

    class PlayerHolder extends BaseViewHolder<MatchPlayersBean>{
        private ImageView playerIcon;
        private TextView nicknameText;
        private TextView usernameText;
        private TextView clothNoText;
        private ToggleButton toggleButton;
        private TextView statusText;

        public PlayerHolder(ViewGroup parent, int viewType){
            super(parent, R.layout.item_select_players);
            playerIcon = $(R.id.item_icon);
            nicknameText = $(R.id.item_name1);
            usernameText = $(R.id.item_name2);
            clothNoText = $(R.id.item_clothno);
            toggleButton = $(R.id.item_btn);
            statusText = $(R.id.item_status);
        }

        /**
         * Maps certStatus to a label: 1 and 3 have their own texts, and any other value falls back
         * to the default. setData calls it only when certStatus is not 2.
         */
        private String certificationText(int status){
            String label="未认证";
            if (status==1){
                label="认证中";
            }else if (status==3){
                label="认证失败";
            }
            return label;
        }

        @Override
        public void setData(final MatchPlayersBean bean) {
            super.setData(bean);
            Glide.with(getContext()).load(bean.getPic()).asBitmap()
                    .transform(new CircleCropTransformation(getContext())).error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(playerIcon);
            nicknameText.setText(bean.getNickname());
            if (!StringUtils.isEmpty(bean.getUserName())) {
                usernameText.setText(bean.getUserName());
            } else {
                usernameText.setText(bean.getUserName());
            }
            clothNoText.setText(bean.getClothNo());
            clothNoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens prefilled with the row's current shirt number.
                    final InputDialog inputDialog = new InputDialog(getContext(),bean.getClothNo());
                    inputDialog.setInputListener(new InputDialog.InputListener() {
                        @Override
                        public void onConfirm(View v, String inputTxt) {
                            // A blank or all-space entry shows a prompt and leaves the dialog open
                            // for another try.
                            if (inputTxt.trim().length()==0){
                                ToastUtils.show(getContext(),"请输入球衣号");
                            }else {
                                // The trimmed input is checked against every row's number,
                                // including this row's own, so confirming the unchanged number is
                                // also rejected. For example, with 7 and 10 in the list, entering
                                // " 10 " is refused and "8" is accepted.
                                for (MatchPlayersBean item : getAllData()) {
                                    if (inputTxt.trim().equals(item.getClothNo())) {
                                        ToastUtils.show(getContext(), "球衣号码已存在");
                                        return;
                                    }
                                }
                                // The untrimmed input is stored on the item at getDataPosition(),
                                // and notifyItemChanged rebinds this row so clothNoText shows the
                                // new value; the dialog closes only on this path.
                                getItem(getDataPosition()).setClothNo(inputTxt);
                                notifyItemChanged(getAdapterPosition());
                                inputDialog.dismiss();
                            }
                        }
                    });
                    inputDialog.show();
                }
            });
            // The listener is replaced on every bind and attached before the status branch below
            // calls setChecked, so those calls also run it and write selected into the item at
            // getDataPosition().
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // A player without a shirt number cannot be checked: the toggle is turned
                        // back off, which reruns this listener with isChecked false and clears
                        // selected.
                        if (StringUtils.isEmpty(bean.getClothNo())){
                            toggleButton.setChecked(false);
                            ToastUtils.show(getContext(),"请先设置球衣号");
                        }else {
                            getItem(getDataPosition()).setSelected(true);
                        }
                    } else {
                        getItem(getDataPosition()).setSelected(false);
                    }
                }
            });

            // Enroll status 2 means already entered. In apply type 2, isCancel 1 forces
            // selection. Otherwise an empty shirt number means the player is entered for another
            // team, and the toggle is hidden.
            if (StringUtils.safeInteger(bean.getEnrollStatus())==2){
                // Comparing applyType to an int unboxes it, so a null applyType throws
                // NullPointerException.
                if (applyType==2){
                    // With isCancel 1 the row is shown as picked: the number and a checked toggle
                    // are visible and the status line is hidden.
                    if (StringUtils.safeInteger(bean.getIsCancel())==1){
                        clothNoText.setText(bean.getClothNo());
                        clothNoText.setVisibility(View.VISIBLE);
                        bean.setSelected(true);
                        toggleButton.setVisibility(View.VISIBLE);
                        toggleButton.setChecked(true);
                        statusText.setVisibility(View.GONE);
                    }else {
                        // An empty number here shows the status line and hides both the number and
                        // the toggle.
                        if (StringUtils.isEmpty(bean.getClothNo())){
                            statusText.setText("已代表其他球队参赛");
                            clothNoText.setVisibility(View.GONE);
                            statusText.setVisibility(View.VISIBLE);
                            toggleButton.setVisibility(View.GONE);
                            bean.setSelected(false);
                        }else {
                            clothNoText.setVisibility(View.VISIBLE);
                            statusText.setText("已参赛");
                            toggleButton.setVisibility(View.VISIBLE);
                            toggleButton.setChecked(true);
                            statusText.setVisibility(View.GONE);
                            clothNoText.setText(bean.getClothNo());
                            bean.setSelected(true);
                        }
                    }
                }else {
                    // Outside apply type 2 isCancel is not read, and the shirt number alone
                    // decides between the status line and a checked toggle.
                    if (StringUtils.isEmpty(bean.getClothNo())){
                        statusText.setText("已代表其他球队参赛");
                        clothNoText.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);
                        toggleButton.setVisibility(View.GONE);
                        bean.setSelected(false);
                    }else {
                        clothNoText.setVisibility(View.VISIBLE);
                        statusText.setText("已参赛");
                        toggleButton.setVisibility(View.VISIBLE);
                        toggleButton.setChecked(true);
                        statusText.setVisibility(View.GONE);
                        clothNoText.setText(bean.getClothNo());
                        bean.setSelected(true);
                    }
                }
            }else if (bean.isSelected()){
                statusText.setVisibility(View.GONE);
                toggleButton.setVisibility(View.VISIBLE);
                clothNoText.setVisibility(View.VISIBLE);
                toggleButton.setChecked(true);
            }else if (StringUtils.safeInteger(isNeedCert)==1){
                if (StringUtils.safeInteger(bean.getCertStatus())==2){  //未参赛 认证成功状态
                    statusText.setVisibility(View.GONE);
                    toggleButton.setVisibility(View.VISIBLE);
                    clothNoText.setVisibility(View.VISIBLE);
                    clothNoText.setText(bean.getClothNo());
                    bean.setSelected(false);
                    toggleButton.setChecked(false);
                }else {
                    toggleButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(certificationText(StringUtils.safeInteger(bean.getCertStatus())));
                    clothNoText.setVisibility(View.GONE);
                    bean.setSelected(false);
                }
            }else{
                statusText.setVisibility(View.GONE);
                toggleButton.setVisibility(View.VISIBLE);
                clothNoText.setVisibility(View.VISIBLE);
                clothNoText.setText(bean.getClothNo());
                bean.setSelected(false);
                toggleButton.setChecked(false);
            }

        }
    }

}
