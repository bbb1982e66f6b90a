/*
 * Shows video template cards: each row gets a cover image, a "#"-prefixed tag name, a
 * circle-cropped publisher avatar and the publisher name. convert hands every row to
 * bindVideoItem, which is protected, so a subclass can change the binding. Both images use the
 * same default drawable as placeholder and as error image.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.uf.basiclibrary.utils.GlideCircleTransform;
import com.uf.beanlibrary.video.HotNewVideoBean;
import com.uf.publiclibrary.PublicLibraryResources;

public class VideoMasterPlateAdapter extends BaseQuickAdapter<HotNewVideoBean, BaseViewHolder> {

    /**
     * Reassigned at the start of every bindVideoItem call, so it always holds the context of the
     * row bound most recently.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, HotNewVideoBean hotNewVideoBean) {
        bindVideoItem(helper, hotNewVideoBean);
    }



    /**
     * Binds cover, tag, publisher avatar and name. Images load through the field context, which
     * is taken from the row's view on each bind.
     */
    protected void bindVideoItem(BaseViewHolder holder, final HotNewVideoBean bean) {
        context = holder.itemView.getContext();
        //封面
        RoundedImageView item_image = holder.getView(PublicLibraryResources.id.item_image);
        Glide.with(context)
                .load(bean.getPicUrl())
                .error(PublicLibraryResources.drawable.default_w_img)
                .placeholder(PublicLibraryResources.drawable.default_w_img)
                .into(item_image);
        //赛事类型
        holder.setText(PublicLibraryResources.id.item_type, "#" + bean.getTagName());

        //头像
        RoundedImageView user_icon = holder.getView(PublicLibraryResources.id.user_icon);
        Glide.with(context)
                .load(bean.getLogoUrl())
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                .error(PublicLibraryResources.drawable.default_w_img)
                .placeholder(PublicLibraryResources.drawable.default_w_img)
                .into(user_icon);

        //发布人
        holder.setText(PublicLibraryResources.id.item_name, bean.getUserName());

    }

    /**
     * Passes layout id 0 to the base adapter. The constructor is protected, so only subclasses or
     * classes in this package can create the adapter.
     */
    protected VideoMasterPlateAdapter() {
        super(0);
    }
}
