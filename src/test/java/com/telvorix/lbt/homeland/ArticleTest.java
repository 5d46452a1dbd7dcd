/*
 * End-to-end Robolectric tests of the community page's parenting articles. Each test gets a fresh
 * AppDriver from setUp and logs the teacher account in through communityPage. It then clicks
 * through categories, an article's page, collecting, sharing, comments and keyword search, and
 * checks screens, toasts and the requests and tables recorded by app.server. openArticle builds on
 * communityPage. The main field keeps the main screen so tests can make it current again after
 * opening other activities.
 */
package com.telvorix.lbt.homeland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.club.ChildTeachActivity;
import com.telvorix.lbt.activity.sub.club.FinderDetailActivity;
import com.telvorix.lbt.activity.sub.club.FinderDetailCommentActivity;
import com.telvorix.lbt.activity.sub.club.FinderSerachActivity;
import com.telvorix.lbt.activity.sub.lbt.CommendInputActivity;
import com.telvorix.lbt.activity.sub.lbt.MyCollectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J28: parenting articles on the Homeland tab's community page — categories, the article page, collecting, comments, search. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private AppDriver app;
    /**
     * Main screen captured by communityPage right after login. Tests reassign app.current to it
     * when they come back from another activity.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Logs the teacher in and shows the Homeland tab's community page. */
    private View communityPage() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        // The activity that is current just after login is taken as the main screen, whose bottom
        // bar and Homeland pager are driven below.
        main = app.current;
        main.findViewById(R.id.main_dynamic).performClick();
        app.settle(500);
        ((ViewPager) main.findViewById(R.id.sub_sms_manage_viewpager)).setCurrentItem(2);
        app.settle(1000);
        // The whole window is returned so callers can look up rows anywhere on the screen, not
        // just in one list.
        return main.getWindow().getDecorView();
    }

    /** From the community page, opens the article showing title. */
    private FinderDetailActivity openArticle(String title) throws Exception {
        // Ui.row looks the title up on a freshly opened community page, so every call of
        // openArticle logs in again first.
        Ui.row(communityPage(), title).performClick();
        FinderDetailActivity article = app.waitFor(FinderDetailActivity.class, 3000);
        app.settle(800);
        return article;
    }

    @Test
    public void aCategoryListsItsArticlesAndAnArticleOpensInItsPage() throws Exception {
        View page = communityPage();
        View row = Ui.row(page, "幼儿园入园焦虑怎么办");
        // Each list row must show exactly one of its two description views. The isShown values
        // have to differ, so a row with both shown or both hidden fails.
        assertTrue(row.findViewById(R.id.fm_main_finder_list_item_desc).isShown()
                != row.findViewById(R.id.fm_main_finder_list_item_desc_one).isShown());
        GridView modules = main.findViewById(R.id.fm_main_finder_gridview);
        // The grid item is clicked by position and id only (both 1), with no child view passed.
        modules.performItemClick(null, 1, 1); // 育儿百科
        ChildTeachActivity category = app.waitFor(ChildTeachActivity.class, 3000);
        app.settle(1000);
        ViewPager tabs = category.findViewById(R.id.sub_sms_manage_viewpager);
        // The category screen must open on the tab for the clicked module: the current page's
        // title has to equal the module name.
        assertEquals("育儿百科", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()).toString());
        // The shown tab's view comes from the adapter's fragment at the current position. The
        // first community article is not in this category, so it must be absent while the reading
        // article is listed.
        View shownTab = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()).getView();
        Ui.absent(shownTab, "幼儿园入园焦虑怎么办");
        Ui.row(shownTab, "如何培养孩子的阅读习惯").performClick();

        FinderDetailActivity article = app.waitFor(FinderDetailActivity.class, 3000);
        app.settle(500);
        // The article page is a web view. Its last loaded URL must be the server's detailInfo.do
        // address with type=1 and id=1, which ties the clicked row to article 1.
        assertEquals(app.server.url() + "lbt-client-server/discover/detailInfo.do?type=1&id=1",
                shadowOf((android.webkit.WebView) article.findViewById(R.id.wv_vip)).getLastLoadedUrl());
        // The red-flower counter starts at 1 for this article; the comment test expects it to
        // reach 2 after one new comment.
        assertEquals("1", ((TextView) article.findViewById(R.id.redflowernum)).getText().toString());
    }

    @Test
    public void aCollectedArticleShowsInMyCollectionUntilCancelled() throws Exception {
        FinderDetailActivity article = openArticle("学前教育新规解读");
        // The first title button toggles collecting: the first click collects, and the same button
        // later cancels.
        article.findViewById(R.id.common_title_btn1).performClick();
        app.settle(800);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // The article was the current activity, so the main screen is made current again before
        // switching to the Mine tab.
        app.current = main;
        main.findViewById(R.id.main_mine).performClick();
        app.settle(500);
        main.findViewById(R.id.fm_main_mycollect_layout).performClick();
        MyCollectActivity collection = app.waitFor(MyCollectActivity.class, 3000);
        app.settle(800);
        // Only the collected article is listed; an article that was never collected must not
        // appear.
        Ui.shown(collection.getWindow().getDecorView(), "学前教育新规解读");
        Ui.absent(collection.getWindow().getDecorView(), "如何培养孩子的阅读习惯");

        // The article becomes current again, and a second click on the same button cancels the
        // collection.
        app.current = article;
        article.findViewById(R.id.common_title_btn1).performClick();
        app.settle(800);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // Cancelling must leave the collects table empty, so no other collect rows may be seeded
        // for this account.
        assertTrue(app.server.table("collects").isEmpty());
    }

    @Test
    public void sharingAnArticleOffersItsLink() throws Exception {
        FinderDetailActivity article = openArticle("如何培养孩子的阅读习惯");
        article.findViewById(R.id.common_title_btn2).performClick();
        app.settle(800);
        // The second title button is share. It must send discoverDetailShare.do with the article's
        // id 1 and leave a dialog showing.
        assertEquals("1", app.server.lastRequest("discover/discoverDetailShare.do").s("id"));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCommentAndAReplyShowInTheArticlesComments() throws Exception {
        FinderDetailActivity article = openArticle("如何培养孩子的阅读习惯");
        article.findViewById(R.id.commend_board).performClick();
        CommendInputActivity input = app.waitFor(CommendInputActivity.class, 3000);
        input.findViewById(R.id.common_title_right).performClick();
        // Publishing with an empty field is refused with a toast.
        assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText text = input.findViewById(R.id.et_releasest_status);
        // new char[120] holds 120 NUL characters, and replacing them gives 120 copies of one
        // character. The field keeps only 100, shows the limit toast, and its counter reads 0, so
        // the counter shows how many characters are left.
        text.setText(new String(new char[120]).replace('\0', '读'));
        assertEquals(100, text.length());
        assertEquals("最多输入100字", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) input.findViewById(R.id.tv_text_num)).getText().toString());
        text.setText("我家每天睡前读绘本");
        input.findViewById(R.id.common_title_right).performClick();
        app.settle(800);
        // A valid comment finishes the input screen and raises the article's red-flower count from
        // 1 to 2.
        assertTrue(input.isFinishing());
        assertEquals("2", ((TextView) article.findViewById(R.id.redflowernum)).getText().toString());

        app.current = article;
        // The red-flower area opens the article's comment list.
        article.findViewById(R.id.rl_small_redflower).performClick();
        FinderDetailCommentActivity comments = app.waitFor(FinderDetailCommentActivity.class, 3000);
        app.settle(800);
        View mine = Ui.row(comments.getWindow().getDecorView(), "我家每天睡前读绘本");
        // The new comment's row shows the logged-in teacher's name as its author.
        assertEquals("王丽", ((TextView) mine.findViewById(R.id.tv_class_circle_contenttype)).getText().toString());
        // The reply link of an existing comment opens the input screen again, this time for a
        // reply to that comment.
        Ui.row(comments.getWindow().getDecorView(), "很实用，谢谢分享").findViewById(R.id.ll_comment_replay).performClick();
        CommendInputActivity reply = app.waitFor(CommendInputActivity.class, 3000);
        ((EditText) reply.findViewById(R.id.et_releasest_status)).setText("同感");
        reply.findViewById(R.id.common_title_right).performClick();
        app.settle(1000);
        // The reply request must carry receiverid 102, the author of the comment being answered.
        assertEquals("102", app.server.lastRequest("Teacher/DiscoverComment/Comment.do").s("receiverid"));
        app.current = comments;
        // Back on the comment list, the reply is shown with the replied-to name and a colon before
        // its text.
        Ui.shown(comments.getWindow().getDecorView(), "回复赵敏:同感");
    }

    @Test
    public void aKeywordSearchFindsArticlesByTitle() throws Exception {
        // The returned view is not used; the call is needed only for logging in and setting the
        // main field.
        communityPage();
        ((GridView) main.findViewById(R.id.fm_main_finder_gridview)).performItemClick(null, 7, 7); // 全部筛选
        ChildTeachActivity category = app.waitFor(ChildTeachActivity.class, 3000);
        app.settle(800);
        category.findViewById(R.id.common_title_btnSearch).performClick();
        FinderSerachActivity search = app.waitFor(FinderSerachActivity.class, 3000);
        ((EditText) search.findViewById(R.id.et_findersearch_key)).setText("入园");
        // Clicking this view after entering the keyword runs the search.
        search.findViewById(R.id.tv_findersearch_cancel).performClick();
        app.settle(800);
        // Matching is by title: the title containing the keyword is listed, and another title is
        // not.
        Ui.shown(search.getWindow().getDecorView(), "幼儿园入园焦虑怎么办");
        Ui.absent(search.getWindow().getDecorView(), "学前教育新规解读");
        Ui.row(search.getWindow().getDecorView(), "幼儿园入园焦虑怎么办").performClick();
        // The opened article gets the result as a serialized DiscoverData extra named bean, whose
        // id must be 2.
        assertEquals(2, ((com.telvorix.lbt.bean.response.club.DiscoverData) app.waitFor(FinderDetailActivity.class, 3000)
                .getIntent().getSerializableExtra("bean")).getId());
    }
}
