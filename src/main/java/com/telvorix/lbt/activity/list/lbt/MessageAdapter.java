/*
 * Binds MessageBean items into rows of a ListView-style list, showing the sender's avatar, name,
 * send time and message text. A tap on a row's collect text becomes an onMessageClick callback
 * carrying that row's message. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.MessageBean;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.util.ImageLoader;

import java.util.List;

public class MessageAdapter extends BaseListAdapter<MessageBean> {
    private OnMessageClickListener listener;

    public MessageAdapter(Context context, List<MessageBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public View getView(Context context, List<MessageBean> data, int layoutId, int position, View convertView) {
        // Declared final so the click listener created below can capture the message at this
        // position.
        final MessageBean message = data.get(position);
        ViewHolder holder;

        // A new row is inflated and bound once; a recycled row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The default head image serves as both the placeholder and the error image.
        ImageLoader.loadImage(context, holder.headView, message.getPhotopath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.nameView.setText(message.getName());
        holder.dateView.setText(message.getSendtime());
        holder.contentView.setText(message.getSmscontent());
        // A fresh listener replaces the previous one on each call, so a recycled row never reports
        // the message it showed before.
        holder.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setOnMessageClickListener can be
                // called after rows are bound. It must be set before the first tap.
                listener.onMessageClick(message);
            }
        });
        return convertView;
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        private TextView nameView;
        private TextView dateView;
        private TextView contentView;
        private TextView collectView;
        private CircleImageView headView;

        public void bindViews(View convertView) {
            nameView = (TextView)convertView.findViewById(R.id.name_tv);
            dateView = (TextView)convertView.findViewById(R.id.date_tv);
            contentView = (TextView)convertView.findViewById(R.id.content_tv);
            collectView = (TextView)convertView.findViewById(R.id.collect_tv);
            headView = (CircleImageView)convertView.findViewById(R.id.fm_main_mine_head);
        }
    }

    public interface OnMessageClickListener {
        void onMessageClick(MessageBean message);
    }
}
