/*
 * Binds team-player records to list rows (avatar, shortened nickname, position name, role label)
 * and attaches a long-press menu of roster actions to each row. Which actions appear depends on
 * two values: the adapter-wide mPlayType set through setPlayType, and the pressed row's own player
 * type. Selecting an action dismisses the menu and forwards the player's user id, and either a
 * shifted list index or a target type plus nickname, to the presenter given at construction. Every
 * long-press builds a new popup and stores it in one shared field, so popDissmis only reaches the
 * most recently built menu.
 */
package com.uf.publiclibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.socks.library.KLog;
import com.uf.basiclibrary.customview.PopupMenu;
import com.uf.basiclibrary.datastruts.PopupBean;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.PopupWindowUtil;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;
import com.uf.publiclibrary.R;
import com.uf.publiclibrary.contract.ITeamPlayerContract;

public class TeamPlayerAdapterCopy extends RecyclerArrayAdapter<TeamPlayerInfoBean> {
    /**
     * Replaced on every long-press by any row; stays null until the first menu is built.
     */
    private PopupMenu mPopupMenu;
    /**
     * Receives the chosen action: removePlayer for kicks and setPlayerType for role changes.
     */
    private ITeamPlayerContract.Presenter mPresnter;
    /**
     * Stays 0 until setPlayType is called; it is read when a row is long-pressed, not when it is
     * bound.
     */
    private int mPlayType;  //1  没权限 2 队长 3 管理员

    /**
     * Because the value is read inside the long-click handler, changing it takes effect for rows
     * already on screen without rebinding them.
     */
    public void setPlayType(int type) {
        mPlayType = type;
    }

    public TeamPlayerAdapterCopy(Context context,ITeamPlayerContract.Presenter presenter) {
        super(context);
        mPresnter = presenter;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Both viewType and the layout argument are ignored, since the holder always inflates
        // item_players.
        return new ViewHolder(parent, 0);
    }

    /**
     * Looks up the four row views once at construction, so setData only fills them in.
     */
    class ViewHolder extends BaseViewHolder<TeamPlayerInfoBean> {

        private ImageView item_icon = $(R.id.item_icon);
        private TextView item_name = $(R.id.item_name);
        private TextView item_location = $(R.id.item_location);
        private TextView item_position = $(R.id.item_position);

        /**
         * The res parameter is not used; the row layout is fixed to item_players.
         */
        public ViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, R.layout.item_players);
        }

        @Override
        public void setData(final TeamPlayerInfoBean data) {
            super.setData(data);
            // Loads the picture as a bitmap and crops it to a circle, showing default_icon until
            // the image arrives.
            Glide.with(getContext()).load(data.getPic()).asBitmap().transform(new CircleTransform(getContext())).placeholder(R.drawable.default_icon).into(item_icon);
            // The length is checked on the trimmed nickname but the cut is taken from the
            // untrimmed one, e.g. "Alexander" (9 chars) shows as "Alexa..." and "Chris" (exactly
            // 5) as "Chris...".
            if (data.getNickname().trim().length() >= 5) {
                item_name.setText(data.getNickname().substring(0, 5) + "...");
            } else {
                item_name.setText(data.getNickname());
            }
            item_location.setText(data.getPositionName());

            String position = "";
            // Role labels come from the int that StringUtils.toInt returns for the player type:
            // 1 leaves the label empty, 2 shows captain and 3 shows team leader. Any other result
            // also leaves it empty.
            if (StringUtils.toInt(data.getPlayerType()) == 1) {

            } else if (StringUtils.toInt(data.getPlayerType()) == 2) {
                position = "队长";
            } else if (StringUtils.toInt(data.getPlayerType()) == 3) {
                position = "领队";
            }
            item_position.setText(position);

            // Set again on each bind, so a recycled holder's listener captures the data it was
            // most recently bound to.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 移除之前所有菜单项
                    View menuLayout = LayoutInflater.from(getContext()).inflate(R.layout.menu_manage_player_top, null);
                    final LinearLayout menuItemView = (LinearLayout) menuLayout.findViewById(R.id.container);
                    menuItemView.removeAllViews();
                    // A new popup is built for each press and stored in the shared field,
                    // replacing any earlier reference.
                    mPopupMenu = new PopupMenu((ViewGroup) menuLayout);
                    // mPlayType 1 returns before any menu is shown; 2 and 3 build menus based on
                    // the pressed player's type.
                    if (mPlayType != 1) {
                        if (mPlayType == 2) {
                            // With mPlayType 2, only players whose type is 1 get a menu, and it
                            // holds one kick item.
                            if (data.getPlayerType() != 1) {
                                return false;
                            } else {
                                TextView itemMenu = new TextView(getContext());
                                itemMenu.setGravity(Gravity.CENTER);
                                itemMenu.setPadding(20, 10, 20, 10);
                                itemMenu.setText("踢出球员");
                                itemMenu.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                menuItemView.addView(itemMenu);
                                itemMenu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPopupMenu.dismiss();
                                        // Passes the adapter position minus one as the list index,
                                        // e.g. a holder at adapter position 3 sends index 2.
                                        mPresnter.removePlayer(data.getUserId(), getAdapterPosition() - 1);
                                    }
                                });
                            }
                        } else if (mPlayType == 3) {
                            // With mPlayType 3, a type 1 player gets kick, set-captain and
                            // transfer-team items in that order, separated by dividers.
                            if (data.getPlayerType() == 1) {
//                                普通队员
                                TextView itemMenu = new TextView(getContext());
                                itemMenu.setGravity(Gravity.CENTER);
                                itemMenu.setPadding(40, 20, 40, 20);
                                itemMenu.setText("踢出球员");
                                itemMenu.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                menuItemView.addView(itemMenu);
                                // The divider is built here but added after the kick item's
                                // listener, so it still sits between the first and second items.
                                View divider = new View(getContext());
                                divider.setBackgroundColor(Color.parseColor("#5B5B5D"));
                                itemMenu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPopupMenu.dismiss();
                                        mPresnter.removePlayer(data.getUserId(), getAdapterPosition() - 1);
                                    }
                                });
                                // Each divider is a 3-pixel-tall strip in #5B5B5D, wrapped to its
                                // content's width.
                                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 3);
                                menuItemView.addView(divider, dividerParams);
                                TextView itemMenu2 = new TextView(getContext());
                                itemMenu2.setGravity(Gravity.CENTER);
                                itemMenu2.setPadding(40, 20, 40, 20);
                                itemMenu2.setText("设为队长");
                                itemMenu2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                menuItemView.addView(itemMenu2);
                                itemMenu2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPopupMenu.dismiss();
                                        // Asks the presenter for type 2; the nickname comes from
                                        // getItem at the shifted index, not from data.
                                        mPresnter.setPlayerType(data.getUserId(), 2, getItem(getAdapterPosition() - 1).getNickname());
                                    }
                                });
                                View divider2 = new View(getContext());
                                divider2.setBackgroundColor(Color.parseColor("#5B5B5D"));
                                LinearLayout.LayoutParams dividerParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 3);
                                menuItemView.addView(divider2, dividerParams2);
                                TextView itemMenu3 = new TextView(getContext());
                                itemMenu3.setGravity(Gravity.CENTER);
                                itemMenu3.setPadding(40, 20, 40, 20);
                                itemMenu3.setText("移交球队");
                                itemMenu3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                menuItemView.addView(itemMenu3);
                                itemMenu3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPopupMenu.dismiss();
                                        // Transfer asks for type 3, using the same shifted-index
                                        // nickname lookup as set-captain.
                                        mPresnter.setPlayerType(data.getUserId(), 3, getItem(getAdapterPosition() - 1).getNickname());
                                    }
                                });
                            } else if (data.getPlayerType() == 2) {
//                                队长
                                TextView itemMenu = new TextView(getContext());
                                // A type 2 player gets revoke-captain, kick and transfer-team
                                // items; revoke sends type 1 to the presenter.
                                itemMenu.setGravity(Gravity.CENTER);
                                itemMenu.setPadding(40, 20, 40, 20);
                                itemMenu.setText("撤销队长");
                                itemMenu.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                itemMenu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPopupMenu.dismiss();
                                        mPresnter.setPlayerType(data.getUserId(), 1, getItem(getAdapterPosition() - 1).getNickname());
                                    }
                                });
                                menuItemView.addView(itemMenu);
                                View divider = new View(getContext());
                                divider.setBackgroundColor(Color.parseColor("#5B5B5D"));
                                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 3);
                                menuItemView.addView(divider, dividerParams);
                                TextView itemMenu2 = new TextView(getContext());
                                itemMenu2.setGravity(Gravity.CENTER);
                                itemMenu2.setPadding(40, 20, 40, 20);
                                itemMenu2.setText("踢出球员");
                                itemMenu2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                itemMenu2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPopupMenu.dismiss();
                                        // This kick item takes its index from getPosition() minus
                                        // one, while the other items use getAdapterPosition().
                                        mPresnter.removePlayer(data.getUserId(), getPosition() - 1);
                                    }
                                });
                                menuItemView.addView(itemMenu2);
                                View divider2 = new View(getContext());
                                divider2.setBackgroundColor(Color.parseColor("#5B5B5D"));
                                LinearLayout.LayoutParams dividerParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 3);
                                menuItemView.addView(divider2, dividerParams2);
                                TextView itemMenu3 = new TextView(getContext());
                                itemMenu3.setGravity(Gravity.CENTER);
                                itemMenu3.setPadding(40, 20, 40, 20);
                                itemMenu3.setText("移交球队");
                                itemMenu3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                itemMenu3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPopupMenu.dismiss();
                                        mPresnter.setPlayerType(data.getUserId(), 3, getItem(getAdapterPosition() - 1).getNickname());
                                    }
                                });
                                menuItemView.addView(itemMenu3);
                            } else {
                                // With mPlayType 3, players of any type other than 1 or 2 get no
                                // menu.
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }


                    // The computed position is only used to choose which direction is logged; the
                    // popup is still shown anchored at item_name.
                    PopupBean popupBean = PopupWindowUtil.calculatePopWindowPos(item_name, menuLayout);

                    if (popupBean.isUp()) {
                        KLog.e("-------------->up");
                    } else {
                        KLog.e("-------------->down");
                    }

                    // The context must be an Activity or this cast throws; the menu is a third of
                    // the display width, e.g. 1080 px gives 360 px.
                    int screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
                    mPopupMenu.setWidth(screenWidth / 3);
                    // The items handle their own clicks, so this listener does nothing.
                    mPopupMenu.setOnMenuItemSelectedListener(new PopupMenu.OnMenuItemSelectedListener() {
                        @Override
                        public void onMenuItemSelected(View menuItem) {
                        }
                    });
                    // Shows the popup at the nickname if it is not showing, and dismisses it if it
                    // is.
                    if (mPopupMenu.isShowing()) {
                        mPopupMenu.dismiss();
                    } else {
                        mPopupMenu.showAtLocation(item_name);
                    }
                    // Returns false even after showing a menu, so the long-press is reported to
                    // the framework as not consumed.
                    return false;
                }
            });
        }
    }

    /**
     * Dismisses only the most recently built menu, if one exists and is showing; safe to call
     * before any long-press.
     */
    public void popDissmis() {
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        }
    }


}
