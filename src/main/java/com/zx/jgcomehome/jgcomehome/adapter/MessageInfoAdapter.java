/*
 * Binds chat entries to one of two bubble layouts chosen by each entity's item type: type 1
 * inflates talking_my and type 2 inflates talking_other. Both layouts must contain mytalking_tv
 * and persionpic_tv, because convert fills the same view ids whichever layout was inflated.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.MessageInfoEntity;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

import java.util.List;

public class MessageInfoAdapter extends BaseMultiItemQuickAdapter<MessageInfoEntity, BaseViewHolder> {

    public MessageInfoAdapter(List data) {
        super(data);
        addItemType(1, R.layout.talking_my);
        addItemType(2, R.layout.talking_other);

    }

    @Override
    protected void convert(final BaseViewHolder helper, MessageInfoEntity item) {
        helper.setText(R.id.mytalking_tv, item.getContent());
        // The avatar URL is the fixed host followed by the entity's avatar path, with load_fail as
        // both placeholder and error image.
        GlideApp.with(mContext).load("https://port.appserver.example" + item.getUser_avatar()).placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail).into((ImageView) helper.getView(R.id.persionpic_tv));
    }

}
