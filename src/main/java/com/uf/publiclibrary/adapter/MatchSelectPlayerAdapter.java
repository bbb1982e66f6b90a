/*
 * Shows match players as a selectable roster where each row has an avatar, nickname, user name,
 * jersey number and a toggle that marks the player selected. The selection is written onto the
 * MatchPlayersBean items through setSelected, so the choice lives in the adapter's data list
 * rather than only in the views. Tapping the jersey number opens an edit dialog that rejects blank
 * or already-used numbers. A player cannot be toggled on without a number. On each bind, the
 * enroll status, the list type, the certification requirement and the player's certification
 * status decide which of toggle, number and status label show, and the selected flag is reset to
 * match.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.dialog.BasicEditextDialog;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.match.MatchPlayersBean;
import com.uf.publiclibrary.R;

import me.yokeyword.fragmentation.SupportFragment;

public class MatchSelectPlayerAdapter extends RecyclerArrayAdapter<MatchPlayersBean> {

    private SupportFragment mFragment;
    /**
     * Value 1 means a player must be certified, certification status 2, before the toggle is
     * offered.
     */
    private Integer mIsNeedCert;
    /**
     * List type; in type 2 an enrolled player whose isCancel is 1 is shown checked and
     * preselected.
     */
    private Integer mType;

    public MatchSelectPlayerAdapter(Context context,Integer type,Integer isNeedCert,SupportFragment fragment) {
        super(context);
        this.mFragment=fragment;
        this.mIsNeedCert=isNeedCert;
        this.mType=type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout argument is not used, since ViewHolder always inflates item_select_players.
        return new ViewHolder(parent, 0);
    }

    class ViewHolder extends BaseViewHolder<MatchPlayersBean> {
        private ImageView itemIcon;
        private TextView itemName1;
        private TextView itemName2;
        private TextView itemClothno;
        private ToggleButton itemBtn;
        private TextView itemStatus;

        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_select_players);
            itemIcon = $(R.id.item_icon);
            itemName1 = $(R.id.item_name1);
            itemName2 = $(R.id.item_name2);
            itemClothno = $(R.id.item_clothno);
            itemBtn =$(R.id.item_btn);
            itemStatus=$(R.id.item_status);

        }
        /**
         * Maps a certification status to its label: 1 in progress, 3 failed, and any other value
         * keeps the default uncertified text; setData calls it only when the status is not 2.
         */
        private String getCertStatus(int status){
            String des="未认证";
            switch(status){
                case 1:
                    des="认证中";
                    break;
                case 2:

                    break;
                case 3:
                    des="认证失败";
                    break;
                default:
                    break;
            }
            return des;

        }


        @Override
        public void setData(final MatchPlayersBean data) {
            // The listeners are attached before the branches below call setChecked, so a state
            // change there runs onCheckedChanged and writes the selection to the item at this
            // holder's position as well.
            super.setData(data);

            Glide.with(getContext()).load(data.getPic()).asBitmap().transform(new CircleTransform(getContext())).
                    error(R.drawable.default_icon).placeholder(R.drawable.default_icon).into(itemIcon);
            itemName1.setText(data.getNickname());
            if(!StringUtils.isEmpty(data.getUserName())){
                itemName2.setText(data.getUserName());
            }else {
                itemName2.setText(data.getUserName());
            }
            itemClothno.setText(data.getClothNo());

            itemClothno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The dialog opens prefilled with the player's current number.
                    final BasicEditextDialog dialog=new BasicEditextDialog(getContext(),data.getClothNo());
                    dialog.setDialogInterface(new BasicEditextDialog.DialogInterface() {
                        @Override
                        public void dialogOk(View clickView, String content) {
                            // Blank input is rejected with a toast and the dialog stays open.
                            if(content.trim().length()==0){
                                Toast.showShort(getContext(),"请输入球衣号");
                                return;
                            }
                            // The trimmed input is compared with every player's number, this
                            // player's own included; e.g. with numbers 7 and 10 present, typing "
                            // 10 " matches the second and is refused.
                            for(MatchPlayersBean bean:getAllData()){
                                if(content.trim().equals(bean.getClothNo())){
                                    Toast.showShort(getContext(),"球衣号码已存在");
                                    return ;
                                }
                            }
                            // The untrimmed content is stored; the item is found by its data
                            // position and the row refreshed by its adapter position, so the
                            // rebind shows the new number.
                            getItem(getDataPosition()).setClothNo(content);
                            notifyItemChanged(getAdapterPosition());
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }
            });
            // Checking with no jersey number is undone at once and a toast asks for one;
            // unchecking always clears the item's selected flag.
            itemBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        if(StringUtils.isEmpty(data.getClothNo())) {
                            itemBtn.setChecked(false);
                            Toast.showShort(getContext(),"请先设置球衣号");
                        }else {
                            getItem(getDataPosition()).setSelected(true);

                        }

                    }else {
                        getItem(getDataPosition()).setSelected(false);

                    }
                }
            });
            // Enroll status 2 covers players already entered; the type 2 and isCancel 1 case shows
            // them checked and selected.
            if(StringUtils.toInt(data.getEnrollStatus())==2){
                if(mType==2&&(StringUtils.toInt(data.getIsCancel())==1)){
                    itemClothno.setText(data.getClothNo());
                    itemClothno.setVisibility(View.VISIBLE);
                    data.setSelected(true);
                    itemBtn.setVisibility(View.VISIBLE);
                    itemBtn.setChecked(true);
                    itemStatus.setVisibility(View.GONE);
                }else {
                    // With no number, the enrolled player is shown as playing for another team,
                    // with toggle and number hidden and selection cleared; with a number the row
                    // is checked and selected.
                    if(StringUtils.isEmpty(data.getClothNo())){
                        itemStatus.setText("已代表其他球队参赛");
                        itemClothno.setVisibility(View.GONE);
                        itemStatus.setVisibility(View.VISIBLE);
                        itemBtn.setVisibility(View.GONE);
                        data.setSelected(false);
                    }else {
                        itemClothno.setVisibility(View.VISIBLE);
                        itemStatus.setText("已参赛");
                        itemBtn.setVisibility(View.VISIBLE);
                        itemBtn.setChecked(true);
                        itemStatus.setVisibility(View.GONE);
                        itemClothno.setText(data.getClothNo());
                        data.setSelected(true);

                    }

                }
            }else {
                // A player already selected keeps that selection across rebinds, so scrolling does
                // not drop the choice.
                if(data.isSelected()){
                    itemStatus.setVisibility(View.GONE);
                    itemBtn.setVisibility(View.VISIBLE);
                    itemClothno.setVisibility(View.VISIBLE);
                    itemBtn.setChecked(true);
                }else {
                    //1需要认证
                    if(StringUtils.toInt(mIsNeedCert)==1){
                        //1认证中 2已认证 3认证失败
                        if(StringUtils.toInt(data.getCertStatus())!=2){
                            // Certification is required and the player is not certified, so the
                            // toggle and number are hidden and the label shows the certification
                            // state.
                            itemBtn.setVisibility(View.GONE);
                            itemStatus.setVisibility(View.VISIBLE);
                            itemStatus.setText(getCertStatus(StringUtils.toInt(data.getCertStatus())));
                            itemClothno.setVisibility(View.GONE);
                            data.setSelected(false);

                        }else {
                            // A certified player gets an unchecked toggle and their number.
                            itemStatus.setVisibility(View.GONE);
                            itemBtn.setVisibility(View.VISIBLE);
                            itemClothno.setVisibility(View.VISIBLE);
                            itemClothno.setText(data.getClothNo());
                            data.setSelected(false);
                            itemBtn.setChecked(false);

                        }

                    }else {
                        // Without a certification requirement, every unselected player gets an
                        // unchecked toggle and their number.
                        itemStatus.setVisibility(View.GONE);
                        itemBtn.setVisibility(View.VISIBLE);
                        itemClothno.setVisibility(View.VISIBLE);
                        itemClothno.setText(data.getClothNo());
                        data.setSelected(false);
                        itemBtn.setChecked(false);
                    }

                }


            }





        }

    }
}
