/*
 * Binds each message-list entry to a message_item row. It loads the user's avatar from a fixed
 * server host followed by the entry's avatar path. It shows the nickname, or the login name when
 * the nickname is exactly the empty string. The divider is hidden for the row at layout position
 * 0.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.MessageListEntity;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;

public class MessageAdapter extends BaseQuickAdapter<MessageListEntity, BaseViewHolder> {

    public MessageAdapter(){
        super(R.layout.message_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MessageListEntity item) {

        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.div).setVisibility(View.GONE);
        }
        // The avatar path is appended to the host as it stands, and load_fail is shown while the
        // image loads and if loading fails.
        GlideApp.with(mContext).load("https://port.appserver.example" + item.getUser_avatar()).placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail).into((ImageView)helper.getView(R.id.imageview));
        // ("").equals(null) is false, so a null nickname takes the else branch rather than the
        // login-name fallback.
        if (("").equals(item.getUser_nickname())) {
            helper.setText(R.id.name_tv, item.getUser_name());
        } else {
            helper.setText(R.id.name_tv, item.getUser_nickname());
        }

    }

}
