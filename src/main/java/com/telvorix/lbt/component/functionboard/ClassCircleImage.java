/*
 * Shows the media of one feed item as a single photo, the grid gvtwo for two or four photos, the
 * grid gvthree for other counts, or a video thumbnail with a play button, and opens the photo
 * pager or video player when tapped. seturls picks the layout from a tag string and the list size.
 * setMorePicUrls instead shows a full list in gvthree through an adapter that is kept and
 * refreshed. The click listeners read the shared fields urls, imagetotal, vediourl and
 * isLoadmorepic when a tap happens. Before the pager opens, each photo bean may be stamped with a
 * date, description and sender taken from ClassCircleContentBean or topicInfoBean.
 */
package com.telvorix.lbt.component.functionboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.adapter.GrowingPhotoGridAdapter;
import com.telvorix.lbt.activity.list.adapter.HiddenPhotoGridAdapter;
import com.telvorix.lbt.activity.sub.club.GrowingRecordPhotoPagerViewActivity;
import com.telvorix.lbt.activity.sub.club.VideoPlayingActivity;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCircleImage extends LinearLayout {
    private Context context;

    @InjectView(id = R.id.iv_class_clrcle_one)
    private ImageView ivone;
    @InjectView(id = R.id.gv_class_clrcle_two)
    private GridView gvtwo;
    @InjectView(id = R.id.gv_class_clrcle_three)
    private GridView gvthree;
    @InjectView(id = R.id.iv_class_clrcle_vedio)
    private ImageView ivVedio;
    @InjectView(id = R.id.rl_one_img)
    private RelativeLayout rloneimg;

    private GrowingPhotoGridAdapter adapter;

    private HiddenPhotoGridAdapter morepicadapter;

    /**
     * Last list given to seturls or setMorePicUrls. The listeners serialise it for the pager and
     * write metadata into its beans, so the caller's objects change too.
     */
    private List<CPhotoBean> urls;
    private String vediourl;
    /**
     * Photo count passed to seturls, or urls.size() after setMorePicUrls. It chooses the grid
     * adapter, becomes the pager's totalPage and decides whether a tap on cell 8 goes to the
     * callback.
     */
    private int imagetotal;
    private TopicInfoBean topicInfoBean;

    /**
     * Chooses the metadata source for taps. The value 2 uses ClassCircleContentBean and sends flag
     * 1, and 1 uses topicInfoBean and sends flag 2. Any other value, the default -1 included,
     * sends the beans unchanged with no flag.
     */
    private int isLoadmorepic = -1;
    /**
     * This field has the same simple name as its type, and in expressions that name resolves to
     * the field. That is why the setter below spells out the type's full package name.
     */
    private ClassCircleContentBean ClassCircleContentBean;

    /**
     * Created once in initWidget and refilled in place by setMorePicUrls. It is the list passed to
     * morepicadapter's constructor.
     */
    private List<CPhotoBean> realImglist;

    /**
     * May stay null, in which case a tap on the last capped cell does nothing.
     */
    private OnLastpicOnclickListener onlastpiconclicklistener = null;


    /**
     * Called when the ninth cell of a grid with more than nine photos is tapped, and only when
     * isLoadmorepic is 1 or 2.
     */
    public interface OnLastpicOnclickListener {
        void OnLastpicOnClick();
    }

    public ClassCircleImage(Context context) {
        super(context);
        init(context);
    }

    public ClassCircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClassCircleImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with a null root drops the layout root's own layout_ attributes, so addView
        // gives it default LinearLayout parameters.
        View view = View.inflate(context, R.layout.class_circle_show_image_url, null);
        addView(view);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view fields and realImglist are set up only here, so seturls and setMorePicUrls rely
        // on onFinishInflate having run first.
        initWidget();
    }

    private void initWidget() {
        // Must come before the listener setup below, which dereferences the @InjectView fields
        // ivone and ivVedio.
        InjectHelper.inject(this, this);

        realImglist = new ArrayList<>();

        ivone.setOnClickListener(new MyOnClickListener());
        ivVedio.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Tests imagetotal first and list size second. With imagetotal 12, the first nine beans go to
     * a HiddenPhotoGridAdapter on gvthree, so urls then needs at least nine entries. Two or four
     * photos put the whole list on gvtwo, and one photo is left to seturls. Any other size, zero
     * included, puts the whole list on gvthree.
     */
    private void setImage(List<CPhotoBean> urls, int imagetotal) {
        final List<CPhotoBean> images = new ArrayList<>();
        if (imagetotal > 9) {
            for (int i = 0; i < 9; i++) {// 只取前面9张图片
                images.add(urls.get(i));
            }

            HiddenPhotoGridAdapter firstPicAdapter = new HiddenPhotoGridAdapter(context, images, R.layout.item_gv_cc_img, imagetotal);
            gvthree.setAdapter(firstPicAdapter);
        } else if (urls.size() == 2 || urls.size() == 4) {
            adapter = new GrowingPhotoGridAdapter(context, urls, R.layout.item_gv_cc_img);
            gvtwo.setAdapter(adapter);
        } else if (urls.size() == 1) {
            // 只有一张图片时在seturls中处理，这里不添加处理代码.

        } else {
            images.addAll(urls);
            adapter = new GrowingPhotoGridAdapter(context, urls, R.layout.item_gv_cc_img);
            gvthree.setAdapter(adapter);
        }
    }

    /**
     * vediotag must be non-null, since equals is called on it. Each branch sets visibilities
     * before setImage runs. Both grids get MyOnItemClickListener on every call, which replaces a
     * MyMoreOnItemClickListener left by setMorePicUrls.
     */
    public void seturls(String vediotag, String vediourl, List<CPhotoBean> urls, int imagetotal) {
        this.urls = urls;
        this.vediourl = vediourl;
        this.imagetotal = imagetotal;

        if (vediotag.equals("class_circle_image")) {
            if (urls.size() == 1) {
                rloneimg.setVisibility(View.VISIBLE);
                this.ivVedio.setVisibility(View.GONE);
                this.ivone.setClickable(true);
                this.ivone.setVisibility(View.VISIBLE);
                gvtwo.setVisibility(View.GONE);
                gvthree.setVisibility(View.GONE);
                String url;
                //如果缩略图为空则读取原图
                if (!StringUtils.isBlank(urls.get(0).getThumbpath())) {
                    url = urls.get(0).getThumbpath();
                } else {
                    url = urls.get(0).getUrl();
                }
                // If url is also blank, path is used, and no further check is made on it.
                if (StringUtils.isBlank(url)) {
                    url = urls.get(0).getPath();
                }
                ImageLoader.loadImage(context.getApplicationContext(), ivone, url,
                        R.drawable.img_default_c, R.drawable.img_default_c);
            } else if (urls.size() == 2 || urls.size() == 4) {
                rloneimg.setVisibility(View.GONE);
                this.ivVedio.setVisibility(View.GONE);
                this.ivone.setVisibility(View.GONE);
                gvtwo.setVisibility(View.VISIBLE);
                gvthree.setVisibility(View.GONE);
                setImage(urls, imagetotal);
            } else if (urls.size() == 0) {
                rloneimg.setVisibility(View.GONE);
                this.ivVedio.setVisibility(View.GONE);
                this.ivone.setVisibility(View.GONE);
                gvtwo.setVisibility(View.GONE);
                gvthree.setVisibility(View.GONE);
                // With zero photos and imagetotal of nine or less, setImage's last branch sets an
                // empty adapter on the hidden gvthree.
                setImage(urls, imagetotal);
            } else {
                rloneimg.setVisibility(View.GONE);
                this.ivVedio.setVisibility(View.GONE);
                this.ivone.setVisibility(View.GONE);
                gvtwo.setVisibility(View.GONE);
                gvthree.setVisibility(View.VISIBLE);
                // Reached for three, or five or more photos. setImage then chooses between the
                // capped adapter and the full one by imagetotal.
                setImage(urls, imagetotal);
            }
        } else if (vediotag.equals("class_circle_vedio")) {
            // Video mode reuses the single-image frame. ivone shows the thumbnail but is made
            // non-clickable, so taps reach only ivVedio's listener.
            rloneimg.setVisibility(View.VISIBLE);
            this.ivone.setVisibility(View.VISIBLE);
            this.ivone.setClickable(false);
            gvtwo.setVisibility(View.GONE);
            gvthree.setVisibility(View.GONE);
            this.ivVedio.setVisibility(View.VISIBLE);
            // Only the first bean's thumbpath is used here, without the url and path fallbacks of
            // the image branch.
            if (urls.size() > 0) {
                ImageLoader.loadImage(context.getApplicationContext(), ivone,
                        urls.get(0).getThumbpath(), R.drawable.img_default_c,
                        R.drawable.img_default_c);
            } else {
                ivone.setImageResource(R.drawable.img_default_article);
            }
        } else {
            rloneimg.setVisibility(View.GONE);
            this.ivone.setVisibility(View.GONE);
            gvtwo.setVisibility(View.GONE);
            gvthree.setVisibility(View.GONE);
        }
        gvtwo.setOnItemClickListener(new MyOnItemClickListener());
        gvthree.setOnItemClickListener(new MyOnItemClickListener());
    }

    /**
     * imagetotal becomes the list size, and the beans are copied into realImglist. The grid's item
     * listener switches to MyMoreOnItemClickListener until the next seturls call.
     */
    public void setMorePicUrls(List<CPhotoBean> urls) {
        this.urls = urls;
        this.imagetotal = urls.size();
        Logger.error("imagetotal: " + imagetotal);
        // Refilled in place rather than replaced, so the list instance given to morepicadapter's
        // constructor holds the current beans when setMoreImage only calls notifyDataSetChanged.
        realImglist.clear();
        realImglist.addAll(urls);

        rloneimg.setVisibility(View.GONE);
        this.ivVedio.setVisibility(View.GONE);
        this.ivone.setVisibility(View.GONE);
        gvtwo.setVisibility(View.GONE);
        gvthree.setVisibility(View.VISIBLE);

        // 每次真实集合都有一次改变
        setMoreImage();

        gvthree.setOnItemClickListener(new MyMoreOnItemClickListener());
    }


    /**
     * The single image opens the pager on its only page. The video button passes vediourl as the
     * intent data to the player.
     */
    private class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            Bundle bundle;
            switch (v.getId()) {
                case R.id.iv_class_clrcle_one:
                    intent = new Intent(context, GrowingRecordPhotoPagerViewActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("page", 0);
                    bundle.putInt("totalPage", 1);
                    // Writes the post's time, its text (empty instead of null) and its sender into
                    // every bean before they are serialised.
                    if (isLoadmorepic == 2) {
                        for (CPhotoBean bean : urls) {
                            bean.setNewDate(ClassCircleContentBean.getStime());
                            bean.setDescription(ClassCircleContentBean.getContent() == null ? "" : ClassCircleContentBean.getContent());
                            bean.setAddByName(ClassCircleContentBean.getSender());
                        }
                        bundle.putInt("flag", 1);
                        // The cast requires urls to be a Serializable list such as ArrayList; any
                        // other List type throws ClassCastException here.
                        bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                    } else if (isLoadmorepic == 1) {
                        for (CPhotoBean bean : urls) {
                            bean.setNewDate(topicInfoBean.getAddTime());
                            bean.setDescription(topicInfoBean.getDnamicInfo());
                            bean.setAddByName(topicInfoBean.getNickName());
                        }
                        bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                        bundle.putInt("flag", 2);
                    } else {
                        bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                    }
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case R.id.iv_class_clrcle_vedio:
                    bundle = new Bundle();
                    intent = new Intent(context, VideoPlayingActivity.class);
                    // vediourl is the value stored by the last seturls call and must be non-null
                    // for Uri.parse.
                    intent.setData(Uri.parse(vediourl));
                    bundle.putBoolean("toast", true);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Cells 0 to 7 always open the pager at the tapped index. Cell 8 and beyond open it too,
     * unless imagetotal exceeds nine, in which case the tap goes to the callback. For example,
     * with imagetotal 12 a tap on index 8 calls OnLastpicOnClick, while a tap on index 3 opens
     * page 3 of 12 carrying the full urls list.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Intent intent;
            if (position < 8) {
                intent = new Intent(context, GrowingRecordPhotoPagerViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("page", position);
                // totalPage is imagetotal, not the number of beans sent.
                bundle.putInt("totalPage", imagetotal);
                if (isLoadmorepic == 2) {
                    bundle.putInt("flag", 1);
                    for (CPhotoBean bean : urls) {
                        bean.setNewDate(ClassCircleContentBean.getStime());
                        bean.setDescription(ClassCircleContentBean.getContent() == null ? "" : ClassCircleContentBean.getContent());
                        bean.setAddByName(ClassCircleContentBean.getSender());
                    }
                    bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                    // Only the capped grid adds the detailTag value and the whole content bean to
                    // the extras.
                    if (imagetotal > 9){
                        bundle.putInt("detailTag", 1990);
                        bundle.putSerializable("classcirclebean",ClassCircleContentBean);
                    }
                } else if (isLoadmorepic == 1) {
                    for (CPhotoBean bean : urls) {
                        bean.setNewDate(topicInfoBean.getAddTime());
                        bean.setDescription(topicInfoBean.getDnamicInfo());
                        bean.setAddByName(topicInfoBean.getNickName());
                    }
                    bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                    bundle.putInt("flag", 2);
                } else {
                    bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                if (imagetotal > 9) {
                    // When isLoadmorepic is anything other than 1 or 2, this tap has no effect.
                    if (isLoadmorepic == 1) {
                        if (onlastpiconclicklistener != null) {
                            onlastpiconclicklistener.OnLastpicOnClick();
                        }
                    } else if (isLoadmorepic == 2) {
                        if (onlastpiconclicklistener != null) {
                            onlastpiconclicklistener.OnLastpicOnClick();
                        }
                    }
                } else {
                    intent = new Intent(context, GrowingRecordPhotoPagerViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", position);
                    bundle.putInt("totalPage", imagetotal);
                    if (isLoadmorepic == 2) {
                        for (CPhotoBean bean : urls) {
                            bean.setNewDate(ClassCircleContentBean.getStime());
                            bean.setDescription(ClassCircleContentBean.getContent() == null ? "" : ClassCircleContentBean.getContent());
                            bean.setAddByName(ClassCircleContentBean.getSender());
                        }
                        bundle.putInt("flag", 1);
                        bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                    } else if (isLoadmorepic == 1) {
                        for (CPhotoBean bean : urls) {
                            bean.setNewDate(topicInfoBean.getAddTime());
                            bean.setDescription(topicInfoBean.getDnamicInfo());
                            bean.setAddByName(topicInfoBean.getNickName());
                        }
                        bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                        bundle.putInt("flag", 2);
                    } else {
                        bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                    }
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }

    }

    /**
     * Used after setMorePicUrls. Every cell opens the pager with totalPage taken from the current
     * urls size, and no cell is diverted to the callback.
     */
    private class MyMoreOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Intent intent = new Intent(context, GrowingRecordPhotoPagerViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("page", position);
            bundle.putInt("totalPage", urls.size());
            if (isLoadmorepic == 2) {
                for (CPhotoBean bean : urls) {
                    bean.setNewDate(ClassCircleContentBean.getStime());
                    bean.setDescription(ClassCircleContentBean.getContent() == null ? "" : ClassCircleContentBean.getContent());
                    bean.setAddByName(ClassCircleContentBean.getSender());
                }
                bundle.putInt("flag", 1);
                bundle.putSerializable("cPhotoBeans", (Serializable) urls);
            } else if (isLoadmorepic == 1) {
                for (CPhotoBean bean : urls) {
                    bean.setNewDate(topicInfoBean.getAddTime());
                    bean.setDescription(topicInfoBean.getDnamicInfo());
                    bean.setAddByName(topicInfoBean.getNickName());
                }
                bundle.putSerializable("cPhotoBeans", (Serializable) urls);
                bundle.putInt("flag", 2);
            } else {
                bundle.putSerializable("cPhotoBeans", (Serializable) urls);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }

    private void setMoreImage() {
        // The adapter is created on the first call only, keeps the imagetotal of that call, and is
        // just refreshed afterwards, unless the grid has since been given another adapter.
        if (morepicadapter == null || gvthree.getAdapter() != morepicadapter) {// 考虑runtime调用setMorePicUrls
            morepicadapter = new HiddenPhotoGridAdapter(context, realImglist, R.layout.item_gv_cc_img, imagetotal);
            gvthree.setAdapter(morepicadapter);
        } else {
            morepicadapter.notifyDataSetChanged();
        }
    }

    public void setOnlastpiconclicklistener(OnLastpicOnclickListener onlastpiconclicklistener){
        this.onlastpiconclicklistener = onlastpiconclicklistener;
    }

    /**
     * Needed when isLoadmorepic is 1, since every tap in that mode reads the add time, info and
     * nickname from it.
     */
    public void setTopicInfoBean(TopicInfoBean topicInfoBean) {
        this.topicInfoBean = topicInfoBean;
    }

    /**
     * Read at tap time, so it can be set before or after seturls.
     */
    public void setIsLoadmorepic(int isLoadmorepic) {
        this.isLoadmorepic = isLoadmorepic;
    }

    /**
     * Needed when isLoadmorepic is 2, since every tap in that mode reads the time, content and
     * sender from it.
     */
    public void setClassCircleContentBean(com.telvorix.lbt.bean.response.club.ClassCircleContentBean classCircleContentBean) {
        ClassCircleContentBean = classCircleContentBean;
    }
}
