/*
 * Binds topic posts in a recycler list: the author's avatar and nickname, a view count, time, a
 * "#title#info" text, comment and vote counters, a vote icon and a media grid. The listType given
 * to the constructor decides whether a rank label or a "more" button appears. Every tap, long
 * press, span tap and last-picture tap is sent to the TopicActionListener set with setListener.
 * Most of them go through TopicClickHandler, which picks the listener method by the tapped view's
 * id. Views that are shown or hidden for some rows are set both ways on every bind, because
 * holders are reused.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.component.functionboard.ClassCircleImage;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class TopicAdapter extends BaseRecyclerAdapter<TopicInfoBean> {

    /**
     * listType 1 shows a rank label, and 2 shows the "more" button on the current user's own
     * posts. Any other value hides both.
     */
    public TopicAdapter(Context context, int layoutId,
                        List<TopicInfoBean> datas, int currentUserId, int listType) {
        super(context, layoutId, datas);
        this.context = context;
        this.listType = listType;
        this.currentUserId = currentUserId;
    }

    private Context context;
    private int listType;

    private int currentUserId;
    /**
     * Shared by all binds. Each bind with more than one character of text replaces it, so it only
     * ever holds the text built last.
     */
    private SpannableString spannableTitle = null;

    @Override
    protected void convert(RecyclerViewHolder holder, final TopicInfoBean bean, final int position) {

        holder.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(R.color.text_item));
        holder.setImageUrl(R.id.ietm_main_mine_head, bean.getUserphotoPath(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.setText(R.id.tv_class_circle_contenttype, bean.getNickName() == null ? "" : bean.getNickName());
        // The page-view count sits between a fixed prefix and a fixed suffix.
        holder.setText(R.id.tv_class_circle_home_topic_allpeople, "浏览" + bean.getPageviews() + "次");

        // Handlers built from the bean alone have a null view and position 0. Only the vote and
        // comment cases read those fields.
        holder.setOnClickListener(R.id.ietm_main_mine_head, new TopicClickHandler(bean));
        holder.setOnClickListener(R.id.tv_class_circle_contenttype, new TopicClickHandler(bean));
        holder.setVisible(R.id.tv_class_circle_share, true);
        holder.setVisible(R.id.tv_class_circle_comment, true);
        holder.setVisible(R.id.tv_class_circle_redflower, true);
        holder.setOnClickListener(R.id.ll_rootview, new TopicClickHandler(bean));
        // The vote and comment handlers also carry their view and list position (counting the
        // list's header rows, as the listeners expect), so the listener can update that row in place.
        holder.setOnClickListener(R.id.tv_class_circle_redflower, new TopicClickHandler(holder.getView(R.id.tv_class_circle_redflower), bean, holder.getLayoutPosition()));
        holder.setOnClickListener(R.id.tv_class_circle_share, new TopicClickHandler(bean));
        holder.setOnClickListener(R.id.tv_class_circle_comment, new TopicClickHandler(holder.getView(R.id.tv_class_circle_comment), bean, holder.getLayoutPosition()));

        holder.setText(R.id.tv_class_circle_publishtime, CommonUtils2.formatDate(bean.getAddTime()));

        final TextView tv23 = (TextView) holder.getView(R.id.tv_class_circle_content);
        // Builds "#title#info". For example, title "abc" with info "hi" gives "#abc#hi", no title
        // gives "#hi", and neither gives just "#".
        final StringBuilder sb = new StringBuilder();
        sb.append("#");
        if (!StringUtils.isBlank(bean.getTopicTitle())) {
            sb.append(bean.getTopicTitle() + "#");
        }
        if (!StringUtils.isBlank(bean.getDnamicInfo())) {
            sb.append(bean.getDnamicInfo());
        }

        // The content view is hidden only when both the title and the info are blank.
        if (StringUtils.isBlank(bean.getTopicTitle()) && StringUtils.isBlank(bean.getDnamicInfo()))
            tv23.setVisibility(View.GONE);
        else
            tv23.setVisibility(View.VISIBLE);

        String titlestring = sb.toString().trim();
        // A length above 1 skips the lone "#" case. The view then keeps its earlier text but is
        // already hidden.
        if (titlestring.length() > 1) {
            spannableTitle = new SpannableString(titlestring);
            // the "#title#" prefix is only present when the topic has a title
            if (!StringUtils.isBlank(bean.getTopicTitle())) {
                TopicSpan tss = new TopicSpan(bean);
                // The span covers the title and both of its '#' marks. For title "abc" it runs
                // from 0 to 5 and covers "#abc#".
                spannableTitle.setSpan(tss, 0, bean.getTopicTitle().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_1)), 0, bean.getTopicTitle().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv23.setText(spannableTitle);
            // Without LinkMovementMethod, the ClickableSpan would get no taps.
            tv23.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The long-click handler returns true, so a long press does not also fire the click
        // handler set next.
        holder.setOnLongClickListener(R.id.tv_class_circle_content, new TopicLongClickHandler(bean));
        holder.setOnClickListener(R.id.tv_class_circle_content, new TopicClickHandler(bean));


        // A count of 0 shows a fixed word label; any other value shows the number.
        holder.setText(R.id.tv_class_circle_comment, bean.getPls() == 0 ? "评论" : bean.getPls() + "");
        holder.setText(R.id.tv_class_circle_redflower, bean.getVotes() == 0 ? "投票" : bean.getVotes() + "");
        // isTp 1 picks the solid vote icon, and any other value picks the empty one.
        if (bean.getIsTp() == 1) {
            Drawable redheart = context.getResources().getDrawable(R.drawable.vote_icon_solid);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first.
            redheart.setBounds(0, 0, redheart.getMinimumWidth(),
                    redheart.getMinimumHeight());

            holder.setCompoundDrawables(R.id.tv_class_circle_redflower, redheart, null, null, null);
        } else {
            Drawable redheart = context.getResources().getDrawable(R.drawable.vote_icon_empty);
            redheart.setBounds(0, 0, redheart.getMinimumWidth(),
                    redheart.getMinimumHeight());
            holder.setCompoundDrawables(R.id.tv_class_circle_redflower, redheart, null, null, null);
        }
        final ClassCircleImage cci = (ClassCircleImage) holder.getView(R.id.cci_class_circle);
        cci.setIsLoadmorepic(1);
        cci.setTopicInfoBean(bean);

        if (listType == 1) {
            holder.setVisible(R.id.iv_topic_moreoperate, false);
            holder.setVisible(R.id.tv_current_topic_rank, true);
            holder.setText(R.id.tv_current_topic_rank, "第" + bean.getRank() + "名");
        } else if (listType == 2) {
            holder.setVisible(R.id.tv_current_topic_rank, false);
            holder.setVisible(R.id.iv_topic_moreoperate, false);
            // The button is hidden just above and shown again only for the current user's posts,
            // so a reused row never keeps it.
            if (bean.getUserID() == currentUserId) {
                holder.setVisible(R.id.iv_topic_moreoperate, true);
                holder.setOnClickListener(R.id.iv_topic_moreoperate, new TopicClickHandler(bean));
            }
        }else{
            holder.setVisible(R.id.tv_current_topic_rank, false);
            holder.setVisible(R.id.iv_topic_moreoperate, false);
        }


        // A video takes precedence over photos. The first video's path is passed, with a count of
        // 0.
        if (bean.getVidioList() != null && bean.getVidioList().size() > 0) {
            holder.setVisible(R.id.cci_class_circle, true);
            cci.seturls("class_circle_vedio", ((CPhotoBean) bean.getVidioList().get(0)).getPath(), bean.getVidioList(), 0);
        } else if (bean.getPhotoList() != null && bean.getPhotoList().size() > 0) {
            cci.setVisibility(View.VISIBLE);
            // Passes the full photo count, so every photo goes to the grid.
            cci.seturls("class_circle_image", null, bean.getPhotoList(), bean.getPhotoList().size());
        } else {
            holder.setVisible(R.id.cci_class_circle, false);
        }
        cci.setTopicInfoBean(bean);
        // A tap on the last picture is handled like a tap on the row, through onItemClick2, and is
        // skipped when no listener is set.
        cci.setOnlastpiconclicklistener(new ClassCircleImage.OnLastpicOnclickListener() {
            @Override
            public void OnLastpicOnClick() {
                if (listener != null) {
                    listener.onItemClick2(bean);
                }
            }
        });
    }

    /**
     * One handler per view per bind. The view id seen in onClick decides which listener method
     * runs, and ids not listed are ignored.
     */
    class TopicClickHandler implements View.OnClickListener {

        private TopicInfoBean topic;
        private View view;
        private int position;

        public TopicClickHandler(View v, TopicInfoBean topic, int position) {
            this.view = v;
            this.topic = topic;
            this.position = position;
        }

        public TopicClickHandler(TopicInfoBean topic) {
            this.topic = topic;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_rootview:
                    listener.onItemClick2(topic);
                    break;
                case R.id.ietm_main_mine_head:
                    listener.onAvatarClick(topic);
                    break;
                case R.id.tv_class_circle_contenttype:
                    listener.onAvatarClick(topic);
                    break;
                case R.id.tv_class_circle_share:
                    listener.onShareClick(topic);
                    break;
                case R.id.tv_class_circle_redflower:
                    // view and position carry values only when the handler was made with the
                    // three-argument constructor.
                    listener.onVoteClick(view, topic, position);
                    break;
                case R.id.tv_class_circle_comment:
                    listener.onCommentClick(view, topic, position);
                    break;
                case R.id.iv_topic_moreoperate:
                    listener.onMoreClick(topic);
                    break;
            }
        }
    }

    /**
     * Makes the "#title#" prefix tappable and passes its topic to onTopicClick when a listener is
     * set.
     */
    private class TopicSpan extends ClickableSpan {

        private TopicInfoBean topic;

        public TopicSpan(TopicInfoBean topic) {
            this.topic = topic;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onTopicClick(topic);
            }
        }

        /**
         * Overrides the default drawing without calling it, so only the underline is turned off
         * here. The green comes from the ForegroundColorSpan set over the same range.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

    }

    class TopicLongClickHandler implements View.OnLongClickListener {

        private TopicInfoBean topic;

        public TopicLongClickHandler(TopicInfoBean topic) {
            this.topic = topic;
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.tv_class_circle_content:
                    listener.onContentLongClick(topic);
                    break;
            }
            // Returns true for every view, which uses up the long press.
            return true;
        }
    }


    private TopicActionListener listener;

    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }

    /**
     * The vote and comment callbacks also receive the tapped view and the row's layout position,
     * so the row can be updated where it is.
     */
    public interface TopicActionListener {
        void onAvatarClick(TopicInfoBean topic);

        void onTopicClick(TopicInfoBean topic);

        void onContentLongClick(TopicInfoBean topic);

        void onItemClick2(TopicInfoBean topic);

        void onShareClick(TopicInfoBean topic);

        void onCommentClick(View v, TopicInfoBean topic, int position);

        void onVoteClick(View v, TopicInfoBean topic, int position);

        void onMoreClick(TopicInfoBean topic);


    }
}
