/*
 * Shows team members in a list and lets a long press open a management popup anchored to the
 * player's name. Each row binds a circular avatar, a clipped nickname, a position name and a role
 * label taken from the player type. On long press the row asks buildMenuLayout for a vertical menu
 * whose entries depend on the adapter mode and the player's type. It wraps that menu in a layout
 * with an arrow above or below the name and shows it in an AnchoredPopupWindow kept in a shared
 * field. Menu entries dismiss that same window and hand the action to the presenter, and
 * dismissPopup lets the host close it.
 */
package com.uf.publiclibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.common.logging.Logger;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.uf.basiclibrary.customview.AnchoredPopupWindow;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.PopupLocator;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;
import com.uf.publiclibrary.AppResources;
import com.uf.publiclibrary.contract.TeamDetailContract;

public class TeamPlayerAdapter extends RecyclerArrayAdapter<TeamPlayerInfoBean> {

    /**
     * Holds the most recent popup created by a long press. The menu click handlers and
     * dismissPopup act on this field, so each new long press replaces the window they reach.
     */
    private AnchoredPopupWindow popupWindow;
    private TeamDetailContract.Presenter presenter;
    /**
     * Selects which actions the long-press menu offers. With 1 there is no menu, with 2 only
     * ordinary players can be removed, and with 3 there is the full set. Any other value,
     * including the default 0, yields an empty menu.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }


    public TeamPlayerAdapter(Context context, TeamDetailContract.Presenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder; viewType is ignored and 0 is passed through.
        return new TeamPlayerViewHolder(parent, 0);
    }

    class TeamPlayerViewHolder extends BaseViewHolder<TeamPlayerInfoBean> {

        private ImageView iconView;
        private TextView nameView, locationView, positionView;

        public TeamPlayerViewHolder(ViewGroup parent, int viewType) {
            super(parent, AppResources.LayoutIds.item_players);

            // Child views are looked up once here and reused each time the holder is rebound.
            iconView = (ImageView) $(AppResources.IdRes.item_icon);
            nameView = (TextView) $(AppResources.IdRes.item_name);
            locationView = (TextView) $(AppResources.IdRes.item_location);
            positionView = (TextView) $(AppResources.IdRes.item_position);

        }

        @Override
        public void setData(final TeamPlayerInfoBean bean) {
            super.setData(bean);

            // The avatar is loaded as a bitmap and cropped to a circle, with the default icon
            // shown until it arrives.
            Glide
                    .with(getContext())
                    .load(bean.getPic())
                    .asBitmap()
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(getContext())})
                    .placeholder(AppResources.DrawableRes.default_icon)
                    .into(iconView);
            // The check uses the trimmed length but cuts the untrimmed string. For example
            // "abcdefg" becomes "abcde...", and a name of exactly five characters such as "abcde"
            // also becomes "abcde...".
            if (bean.getNickname().trim().length() >= 5) {
                nameView.setText(bean.getNickname().substring(0, 5) + "...");
            } else {
                nameView.setText(bean.getNickname());
            }
            locationView.setText(bean.getPositionName());
            // Type 1 and unknown types show no label, while types 2 and 3 show the two role labels
            // that the menu actions assign through setPlayerType.
            String roleLabel = "";
            if (StringUtils.safeInteger(bean.getPlayerType()) == 1) {
                roleLabel = "";
            } else if (StringUtils.safeInteger(bean.getPlayerType()) == 2) {
                roleLabel = "队长";
            } else if (StringUtils.safeInteger(bean.getPlayerType()) == 3) {
                roleLabel = "领队";
            }
            positionView.setText(roleLabel);

            //长按
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LayoutInflater layoutInflater;
                    View topArrowLayout, bottomArrowLayout;
                    LinearLayout topContainer;
                    layoutInflater = LayoutInflater.from(getContext());
                    // The layout is inflated with no parent because it becomes the popup's content
                    // and is not part of the row.
                    topArrowLayout = layoutInflater.inflate(AppResources.LayoutIds.menu_manage_player_top, null);

                    topContainer = (LinearLayout) topArrowLayout.findViewById(AppResources.IdRes.container);
                    LinearLayout menu = buildMenuLayout(bean, getAdapterPosition());
                    // A null menu means the mode and player type allow no action. Returning true
                    // consumes the press without showing anything.
                    if (menu == null) {
                        return true;
                    } else {
                        topContainer.addView(menu);
                        // PopupLocator uses the name view and the top-arrow layout to decide
                        // whether the popup sits above the name. In that case the bottom-arrow
                        // layout is used with a newly built menu, because the first menu already
                        // has the top container as its parent and a view can have only one parent.
                        PopupLocator locator = PopupLocator.calculatePosition(nameView, topArrowLayout);
                        if (locator.isShowAbove()) {
                            bottomArrowLayout = layoutInflater.inflate(AppResources.LayoutIds.menu_manage_player_bottom, null);
                            LinearLayout bottomContainer = (LinearLayout) bottomArrowLayout.findViewById(AppResources.IdRes.container);
                            LinearLayout bottomMenu = buildMenuLayout(bean, getAdapterPosition());
                            if (bottomMenu == null) {
                                return true;
                            }
                            bottomContainer.addView(bottomMenu);
                            popupWindow = new AnchoredPopupWindow((ViewGroup) bottomArrowLayout);
                        } else {
                            Logger.log("-------------->down");
                            popupWindow = new AnchoredPopupWindow((ViewGroup) topArrowLayout);
                        }

                        // getContext must be an Activity here or the cast throws. The popup width
                        // is a third of the display width, so a display 1080 px wide gives 360 px.
                        Activity activity = (Activity) getContext();
                        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                        popupWindow.setWidth(screenWidth / 3);
                        // Child touches do nothing here; the actions come from the click handlers
                        // built in buildMenuLayout.
                        popupWindow.setListener(new AnchoredPopupWindow.OnChildTouchListener() {
                            @Override
                            public void onChildTouched(View child) {

                            }
                        });
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow.showAtPosition(nameView);
                        }
                        // Returning false leaves the long click unconsumed, unlike the no-menu
                        // path above.
                        return false;
                    }
                }

            });
        }
    }

    /**
     * Builds a new vertical menu of white text entries with 3 px separators, or returns null when
     * no action applies. position is the adapter position at press time. Every handler passes
     * position - 1 to the presenter and takes the nickname from getItem(position - 1), not from
     * bean.
     */
    private LinearLayout buildMenuLayout(final TeamPlayerInfoBean bean, final int position) {
        TextView kickTextView; //踢出
        TextView captainTextView;//队长
        TextView exchangeTeam; //移交球队
        // This is the base unit for mode 3 entries and gives 40 px horizontal and 20 px vertical
        // padding. Mode 2 uses 20 and 10 directly.
        int padding = 10;
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        if (mode == 1) {

            return null;
        } else if (mode == 2) {

            // Mode 2 only lets ordinary players of type 1 be removed; every other type gets no
            // menu.
            if (bean.getPlayerType() == 1) {

                kickTextView = new TextView(getContext());
                kickTextView.setGravity(Gravity.CENTER);
                kickTextView.setPadding(20, 10, 20, 10);
                kickTextView.setText("踢出球员");
                kickTextView.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));
                linearLayout.addView(kickTextView);
                kickTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        presenter.removePlayer(bean.getUserId(), position - 1);

                    }
                });
            } else {
                return null;
            }

        } else if (mode == 3) {

            // An ordinary player in mode 3 gets three entries in this order: remove, make captain
            // (type 2) and transfer the team (type 3), with separators between them.
            if (bean.getPlayerType() == 1) {
                kickTextView = new TextView(getContext());
                kickTextView.setGravity(Gravity.CENTER);
                kickTextView.setPadding(padding * 4, padding * 2, padding * 4, padding * 2);
                kickTextView.setText("踢出球员");
                kickTextView.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));

                linearLayout.addView(kickTextView);

                //分隔线
                View view = new View(getContext());
                view.setBackgroundColor(Color.parseColor("#5B5B5D"));

                kickTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        presenter.removePlayer(bean.getUserId(), position - 1);
                    }
                });
                // The separator was created before the kick handler but is added only now, so it
                // lands between the first two entries. Its width wraps content and its height is 3
                // px.
                linearLayout.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                captainTextView = new TextView(getContext());
                captainTextView.setGravity(Gravity.CENTER);
                captainTextView.setPadding(padding * 4, padding * 2, padding * 4, padding * 2);
                captainTextView.setText("设为队长");
                captainTextView.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));
                linearLayout.addView(captainTextView);

                captainTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The nickname sent to the presenter comes from the item at position - 1.
                        presenter.setPlayerType(bean.getUserId(), 2, getItem(position - 1).getNickname());
                    }
                });

                view = new View(getContext());
                view.setBackgroundColor(Color.parseColor("#5B5B5D"));
                linearLayout.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                exchangeTeam = new TextView(getContext());
                exchangeTeam.setGravity(Gravity.CENTER);
                exchangeTeam.setPadding(padding * 4, padding * 2, padding * 4, padding * 2);
                exchangeTeam.setText("移交球队");
                exchangeTeam.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));
                linearLayout.addView(exchangeTeam);

                exchangeTeam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        presenter.setPlayerType(bean.getUserId(), 3, getItem(position - 1).getNickname());

                    }
                });


            } else if (bean.getPlayerType() == 2) { //队长
                // A captain in mode 3 gets three entries: revoke back to type 1, remove, and
                // transfer (type 3). Any other type returns null below.
                captainTextView = new TextView(getContext());
                captainTextView.setGravity(Gravity.CENTER);
                captainTextView.setPadding(padding * 4, padding * 2, padding * 4, padding * 2);
                captainTextView.setText("撤销队长");
                captainTextView.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));

                captainTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                        presenter.setPlayerType(bean.getUserId(), 1, getItem(position - 1).getNickname());
                    }
                });

                linearLayout.addView(captainTextView);

                //分隔线
                View view = new View(getContext());
                view.setBackgroundColor(Color.parseColor("#5B5B5D"));
                linearLayout.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                kickTextView = new TextView(getContext());
                kickTextView.setGravity(Gravity.CENTER);
                kickTextView.setPadding(padding * 4, padding * 2, padding * 4, padding * 2);
                kickTextView.setText("踢出球员");
                kickTextView.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));

                kickTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        presenter.removePlayer(bean.getUserId(), position - 1);
                    }
                });
                linearLayout.addView(kickTextView);

                //分隔线
                view = new View(getContext());
                view.setBackgroundColor(Color.parseColor("#5B5B5D"));
                linearLayout.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                exchangeTeam = new TextView(getContext());
                exchangeTeam.setGravity(Gravity.CENTER);
                exchangeTeam.setPadding(padding * 4, padding * 2, padding * 4, padding * 2);
                exchangeTeam.setText("移交球队");
                exchangeTeam.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.white));

                exchangeTeam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        presenter.setPlayerType(bean.getUserId(), 3, getItem(position - 1).getNickname());
                    }
                });
                linearLayout.addView(exchangeTeam);

            } else {
                return null;
            }

        }
        // For modes other than 1, 2 and 3 this is an empty layout, and the popup is still shown
        // with it.
        return linearLayout;
    }

    /**
     * Does nothing when no popup has been created yet or when it is already hidden.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
