/*
 * Binds sent-message records to rows that show the sender's avatar, name, send time and text, with
 * two tap targets per row. The "look send list" view opens SendMessListActivity with the message's
 * id. The collect view passes the message to the CollectListener set through setCollectListener.
 * Rows are recycled through a MessageViewHolder kept in the view's tag. Both click listeners are
 * replaced on every bind, so a recycled row always acts on the message it currently shows.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.activity.sub.club.SendMessListActivity;
import com.telvorix.lbt.bean.MessageBean;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.util.ImageLoader;

import java.util.List;

public class MessageAdapter2 extends BaseListAdapter<MessageBean> {

    /**
     * Must be set before any collect view is tapped, because the collect handler calls it
     * directly.
     */
    private CollectListener collectListener;

    public MessageAdapter2(Context context, List<MessageBean> beans,
                           int resourceid) {
        super(context, beans, resourceid);
    }

    public interface CollectListener {
        public void onCollect(MessageBean data);
    }

    public void setCollectListener(CollectListener listener) {
        this.collectListener = listener;
    }

    @Override
    public View getView(final Context context, List<MessageBean> beans, int resourceid,
                        int position, View convertView) {
        MessageViewHolder holder = null;
        // Reads from the beans list passed into getView, not from getItem.
        final MessageBean message = beans.get(position);
        if (null == convertView) {
            holder = new MessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(resourceid,
                    null);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // The default head drawable is passed as both the placeholder and the error image for the
        // avatar.
        ImageLoader.loadImage(context, holder.headView, message.getPhotopath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.nameView.setText(message.getName());
        holder.dateView.setText(message.getSendtime());
        holder.contentView.setText(message.getSmscontent());

        holder.sendListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The id is sent as a string under "mesId", so the receiving activity has to read
                // it as a string extra.
                intent.putExtra("mesId", message.getSmssendid() + "");
                intent.setClass(context, SendMessListActivity.class);
                context.startActivity(intent);
            }
        });

        holder.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectListener.onCollect(message);
            }
        });

        return convertView;
    }

    /**
     * Caches the six views of one row, looked up once when the row is inflated.
     */
    private class MessageViewHolder {
        private TextView nameView;
        private TextView contentView;
        private TextView dateView;
        private TextView collectView;
        private TextView sendListView;
        private CircleImageView headView;

        public void findViews(View v) {
            nameView = (TextView) v.findViewById(R.id.name_tv);
            dateView = (TextView) v.findViewById(R.id.date_tv);
            contentView = (TextView) v.findViewById(R.id.content_tv);
            collectView = (TextView) v.findViewById(R.id.collect_tv);
            headView = (CircleImageView) v.findViewById(R.id.fm_main_mine_head);
            sendListView = (TextView) v.findViewById(R.id.look_send_list);
        }

    }

}
