/*
 * Robolectric tests for the posts-tab screens, run against the stub server's in-memory tables in
 * Db. Each test builds an activity with a Robolectric controller and waits for rows or text to
 * arrive. It then clicks views, and usually checks that a change was stored by building a fresh
 * activity, often after loginAs switches to another user. The static helpers find the posts-tab
 * fragment, its pager pages and lists, tap rows and confirm dialogs. They also seed extra rows so
 * a list runs past its first 20-row page, and drive the list footer after failNext or refuseNext
 * spoils a page request. Tests change Db tables and the login directly, so loginAs and any Db
 * edits must come before the activity that reads them is built.
 */
package com.alveren.ugc;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.ugc.ui.bleachery.activity.BleacheryAllMixListActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryAuditingActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryExperHomePageActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryHuodongListActivty;
import com.alveren.ugc.ui.bleachery.activity.BleacheryHuodongWebActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryImageActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryMixWebActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryMoreListActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryPersonalHomePageActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacherySearchActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacherySelectCollectionListActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryShaidanEdit_Activity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryShaidanListActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryDetailsActivity;
import com.alveren.ugc.ui.bleachery.fragment.BleacheryMainFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The posts tab (issue 6): feeds, a post's details, comments, likes, collections, profiles, search. */
public class PostsTabTest extends AppTestBase {

    /**
     * The cast is unchecked: a view of another type throws ClassCastException, and an id missing
     * from root gives null.
     */
    static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /**
     * Scans the main activity's support fragment manager and returns the first
     * BleacheryMainFragment, so the activity must already have run setup(); if the tab isn't
     * attached, the AssertionError fails the test.
     */
    static BleacheryMainFragment postsTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BleacheryMainFragment) {
                return (BleacheryMainFragment) f;
            }
        }
        throw new AssertionError("no posts tab");
    }

    /**
     * Indexes the host's child fragment list by creation order, so page i exists only once the
     * pager has created it; asking too early throws IndexOutOfBoundsException, which is why the
     * tab tests wait on the child count first.
     */
    static Fragment page(Fragment host, int index) {
        List<Fragment> pages = host.getChildFragmentManager().getFragments();
        return pages.get(index);
    }

    @Test
    public void feedsShowTheServersPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BleacheryMainFragment tab = postsTab(main);
        Fragment recommended = page(tab, 0);
        // The seeded data gives the recommended feed 4 posts and the goods feed 2; the feeds load
        // asynchronously, so the counts are polled, not asserted.
        waitFor("recommended feed", () -> rows(list(recommended.getView(), R.id.lv_collect)) == 4);
        Fragment goods = page(tab, 1);
        waitFor("goods feed", () -> rows(list(goods.getView(), R.id.lv_collect)) == 2);
        RecyclerView rv = list(recommended.getView(), R.id.lv_collect);
        // The headline is an adapter header, so the test waits for it before tapping: with the
        // header at position 0, position 1 is the first post.
        waitFor("headline", () -> ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getHeaderLayout() != null);
        tapRow(rv, 1);
        // next returns the started activity already typed to the variable, so a different screen
        // would fail here with a ClassCastException.
        BleacheryDetailsActivity details = next(main);
        assertNotNull(details.getIntent().getStringExtra("shaiji_id"));
        // The search entry sits on the tab's own view, not on a pager page, so it is looked up
        // from tab.getView().
        tab.getView().findViewById(R.id.rl_ss).performClick();
        assertTrue(next(main) instanceof BleacherySearchActivity);
    }

    @Test
    public void detailsLikeAndCommentShowToAnotherUser() {
        // Logging in before building the activity makes its first load read the like and comment
        // state of user 1.
        loginAs("13800000001", "123456");
        Intent intent = new Intent().putExtra("shaiji_id", "101");
        BleacheryDetailsActivity details = Robolectric.buildActivity(BleacheryDetailsActivity.class, intent).setup().get();
        waitFor("details", () -> "十分钟搞定的燕麦早餐碗".equals(text(details, R.id.tv_show_title)));
        // The comment counter shows the comments loaded for the post: 2 in the seed data, and 3
        // once this test adds one.
        waitFor("comments", () -> "评论(2)".equals(text(details, R.id.tv_comment_count)));
        assertEquals("13", text(details, R.id.tv_dianzhan_value));
        // A like from user 1 raises the count from 13 to 14; the server's reply updates the view,
        // so it is awaited.
        details.findViewById(R.id.tv_dianz).performClick();
        waitFor("like", () -> "14".equals(text(details, R.id.tv_dianzhan_value)));

        details.findViewById(R.id.tv_comment_show).performClick();
        Activity editor = next(details);
        // The send button sits inside the included title bar, so it is found through
        // include_layout; an empty text is refused with a toast and the editor stays open.
        editor.findViewById(R.id.include_layout).findViewById(R.id.tv_right_button).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_content)).setText("我也来做一碗");
        editor.findViewById(R.id.include_layout).findViewById(R.id.tv_right_button).performClick();
        // The editor finishes only after the comment has been accepted, so isFinishing marks the
        // save.
        waitFor("comment saved", editor::isFinishing);

        loginAs("13800000002", "123456");
        // A fresh activity under another user shows 3 comments and 14 likes, so both changes were
        // stored on the server rather than only in the first screen's views.
        BleacheryDetailsActivity other = Robolectric.buildActivity(BleacheryDetailsActivity.class, intent).setup().get();
        waitFor("comments as user 2", () -> "评论(3)".equals(text(other, R.id.tv_comment_count)));
        assertEquals("14", text(other, R.id.tv_dianzhan_value));
    }
    /** Taps a row of a list (position counts the header rows too). */
    static void tapRow(RecyclerView rv, int position) {
        // A holder exists only once the row has been laid out, so the test waits for it; if the
        // position never appears, the wait itself reports which row was missing.
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void confirmDialog() {
        // Clicks OK on the most recently shown dialog; if no dialog with that button has been
        // shown, this throws a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
    }

    @Test
    public void lightMealAndActivityTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BleacheryMainFragment tab = postsTab(main);
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.vp_infor);
        // Pager pages are created lazily, so page 2 appears among the child fragments only after
        // the pager moves there.
        pager.setCurrentItem(2);
        waitFor("light meal tab", () -> tab.getChildFragmentManager().getFragments().size() >= 3);
        Fragment meals = page(tab, 2);
        // The light-meal page has three sub-pages of its own, and the first of them holds 2 seeded
        // breakfast posts; both parts are checked in one condition because the sub-pages are
        // created asynchronously too.
        waitFor("breakfast feed", () -> meals.getChildFragmentManager().getFragments().size() == 3
                && rows(list(page(meals, 0).getView(), R.id.lv_collect)) == 2);
        pager.setCurrentItem(3);
        waitFor("activities tab", () -> tab.getChildFragmentManager().getFragments().size() == 4);
        Fragment activities = page(tab, 3);
        // The activities page's view is null until its fragment is created, so the null check must
        // come before the row count.
        waitFor("activities", () -> activities.getView() != null && rows(list(activities.getView(), R.id.lv_collect)) == 2);
        RecyclerView rv = list(activities.getView(), R.id.lv_collect);
        // Position 0 opens the activity with showID 1, so this list has no header row in front of
        // the data.
        tapRow(rv, 0);
        BleacheryHuodongWebActivity web = next(main);
        assertEquals("1", web.getIntent().getStringExtra("showID"));
    }

    @Test
    public void collectIntoMyListShowsInTheList() {
        loginAs("13800000002", "123456");
        Intent intent = new Intent().putExtra("shaiji_id", "101");
        BleacheryDetailsActivity details = Robolectric.buildActivity(BleacheryDetailsActivity.class, intent).setup().get();
        // Waiting for the collect count of post 101 (6 in the seed data) ensures the details have
        // loaded before the tap.
        waitFor("details", () -> "6".equals(text(details, R.id.tv_shouc_value)));
        details.findViewById(R.id.tv_shouc).performClick();
        BleacherySelectCollectionListActivity select = next(details);
        // User 2 has a single collection list, which the finish button then collects into, raising
        // the count from 6 to 7.
        waitFor("my lists", () -> rows(list(select.getWindow().getDecorView(), R.id.rv_content)) == 1);
        select.findViewById(R.id.tv_finish).performClick();
        waitFor("collected", () -> "7".equals(text(details, R.id.tv_shouc_value)));

        loginAs("13800000001", "123456");
        Intent listIntent = new Intent().putExtra("shaidan_id", "403").putExtra("userId", "2");
        // User 1 opens user 2's list 403, which now holds 2 posts; the manage button is INVISIBLE
        // (not GONE) because the viewer doesn't own the list.
        BleacheryShaidanListActivity shaidan = Robolectric.buildActivity(BleacheryShaidanListActivity.class, listIntent).setup().get();
        waitFor("list of user 2", () -> rows(list(shaidan.getWindow().getDecorView(), R.id.rv_content)) == 2);
        assertEquals(View.INVISIBLE, shaidan.findViewById(R.id.tv_manager).getVisibility());
    }

    @Test
    public void manageMyListRemovePostsCreateAndDeleteLists() {
        loginAs("13800000001", "123456");
        Intent listIntent = new Intent().putExtra("shaidan_id", "401").putExtra("userId", "1");
        BleacheryShaidanListActivity shaidan = Robolectric.buildActivity(BleacheryShaidanListActivity.class, listIntent).setup().get();
        RecyclerView rv = list(shaidan.getWindow().getDecorView(), R.id.rv_content);
        // List 401 of user 1 starts with 2 posts.
        waitFor("my list", () -> rows(rv) == 2);
        shaidan.findViewById(R.id.tv_manager).performClick();
        // Entering manage mode relabels the same button, so the label proves that the mode
        // switched.
        assertEquals("完成", text(shaidan, R.id.tv_manager));
        // In manage mode, tapping row 1 selects it for the delete button that follows.
        tapRow(rv, 1);
        shaidan.findViewById(R.id.tv_delete).performClick();
        confirmDialog();
        // The row count is asserted without waiting, so the list drops the row as soon as the
        // dialog is confirmed; the reload below then shows that the server stored the delete.
        assertEquals(1, rows(rv));
        BleacheryShaidanListActivity again = Robolectric.buildActivity(BleacheryShaidanListActivity.class, listIntent).setup().get();
        waitFor("list reloaded", () -> rows(list(again.getWindow().getDecorView(), R.id.rv_content)) == 1);

        BleacheryShaidanEdit_Activity create = Robolectric.buildActivity(BleacheryShaidanEdit_Activity.class,
                new Intent().putExtra("from", "new")).setup().get();
        // Saving with an empty title is refused with a toast, and the screen stays open.
        create.findViewById(R.id.tv_right_button).performClick();
        assertEquals("请填写晒单标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_title)).setText("周末早午餐");
        create.findViewById(R.id.tv_right_button).performClick();
        waitFor("list created", create::isFinishing);
        BleacherySelectCollectionListActivity select = Robolectric.buildActivity(BleacherySelectCollectionListActivity.class,
                new Intent().putExtra("showId", "103")).setup().get();
        // The newly created list brings user 1 to three lists in the picker.
        waitFor("three lists", () -> rows(list(select.getWindow().getDecorView(), R.id.rv_content)) == 3);

        // Edit mode takes the list's id, name, introduction and privacy flag as extras, and its
        // delete button removes list 402 after confirmation.
        BleacheryShaidanEdit_Activity edit = Robolectric.buildActivity(BleacheryShaidanEdit_Activity.class,
                new Intent().putExtra("from", "edit").putExtra("listId", "402").putExtra("name", "私藏好物")
                        .putExtra("introduction", "只给自己看").putExtra("intimate", "1")).setup().get();
        edit.findViewById(R.id.tv_delete).performClick();
        confirmDialog();
        waitFor("list deleted", edit::isFinishing);
    }

    @Test
    public void profileFollowShowsToTheOtherUser() {
        loginAs("13800000003", "123456");
        // User 3 views user 2's profile: the follow button shows the unfollowed label and the fan
        // count is 1 before the tap.
        BleacheryPersonalHomePageActivity home = Robolectric.buildActivity(BleacheryPersonalHomePageActivity.class,
                new Intent().putExtra("userId", "2")).setup().get();
        waitFor("profile", () -> "用户二".equals(text(home, R.id.tv_name)));
        assertEquals("关注", text(home, R.id.tv_follow));
        assertEquals("1", text(home, R.id.tv_fans_value));
        home.findViewById(R.id.tv_follow).performClick();
        waitFor("followed", () -> "已关注".equals(text(home, R.id.tv_follow)));
        // The profile's first fragment is user 2's post list, with 2 seeded posts.
        Fragment posts = home.getSupportFragmentManager().getFragments().get(0);
        waitFor("user 2's posts", () -> rows(list(posts.getView(), R.id.lv_collect)) == 2);

        loginAs("13800000002", "123456");
        BleacheryPersonalHomePageActivity mine = Robolectric.buildActivity(BleacheryPersonalHomePageActivity.class,
                new Intent().putExtra("userId", "2")).setup().get();
        // Seen by user 2, the fan count is 2, so user 3's follow was stored; following oneself is
        // refused with a toast.
        waitFor("fans", () -> "2".equals(text(mine, R.id.tv_fans_value)));
        mine.findViewById(R.id.tv_follow).performClick();
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchPostsAndUsers() {
        BleacherySearchActivity search = Robolectric.buildActivity(BleacherySearchActivity.class).setup().get();
        // The hot-word area must show 4 words before a search runs, so the initial load is
        // complete.
        waitFor("hot words", () -> ((android.view.ViewGroup) search.findViewById(R.id.flowlayout_groud)).getChildCount() == 4);
        EditText field = (EditText) search.findViewById(R.id.et_ss_content);
        field.setText("早餐");
        // The IME search action is sent by calling onEditorAction directly with a null KeyEvent,
        // as the keyboard's search key would.
        search.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        // Page 0 shows matching posts and page 1 matching users; the list is fetched once and
        // reused for every search below.
        List<Fragment> pages = search.getSupportFragmentManager().getFragments();
        waitFor("posts found", () -> rows(list(pages.get(0).getView(), R.id.rv_content)) == 2);
        field.setText("火星菜");
        search.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        // A word with no matches shows the empty-result text and leaves 0 rows, replacing the 2
        // rows from the previous search.
        waitFor("no post found", () -> findText(pages.get(0).getView(), "搜索不到结果哦~") != null);
        assertEquals(0, rows(list(pages.get(0).getView(), R.id.rv_content)));
        field.setText("用户");
        search.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        waitFor("users found", () -> rows(list(pages.get(1).getView(), R.id.rv_content)) == 3);

        BleacherySearchActivity byTag = Robolectric.buildActivity(BleacherySearchActivity.class,
                new Intent().putExtra("huodongName", "轻食").putExtra("from", "详情页面")).setup().get();
        List<Fragment> tagPages = byTag.getSupportFragmentManager().getFragments();
        waitFor("users for the preset word", () -> rows(list(tagPages.get(1).getView(), R.id.rv_content)) == 1);
    }

    @Test
    public void activityMixAndExpertPages() {
        BleacheryHuodongWebActivity web = Robolectric.buildActivity(BleacheryHuodongWebActivity.class,
                new Intent().putExtra("showID", "1")).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.web_details);
        // The web client intercepts a link whose path asks for more of the activity's posts and
        // opens the more-list screen, which shows 2 posts for activity 1.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://share.example/ugc_show_activity_more?id=1&name=x");
        BleacheryMoreListActivity more = next(web);
        waitFor("activity posts", () -> rows(list(more.getWindow().getDecorView(), R.id.rv_content)) == 2);

        BleacheryMoreListActivity recipes = Robolectric.buildActivity(BleacheryMoreListActivity.class,
                new Intent().putExtra("showId", "1").putExtra("from", "营养搭配")).setup().get();
        waitFor("mix posts", () -> rows(list(recipes.getWindow().getDecorView(), R.id.rv_content)) == 2);

        BleacheryAllMixListActivity mixes = Robolectric.buildActivity(BleacheryAllMixListActivity.class).setup().get();
        RecyclerView rv = list(mixes.getWindow().getDecorView(), R.id.rv_content);
        waitFor("all mixes", () -> rows(rv) == 3);

        BleacheryExperHomePageActivity expert = Robolectric.buildActivity(BleacheryExperHomePageActivity.class,
                new Intent().putExtra("experId", "41")).setup().get();
        waitFor("expert", () -> "营养师小林".equals(text(expert, R.id.title_tv)));
        waitFor("expert's mixes", () -> rows(list(expert.getWindow().getDecorView(), R.id.rv_content)) == 2);
        expert.findViewById(R.id.iv_head_pic).performClick();
        assertTrue(next(expert) instanceof BleacheryImageActivity);
    }
    @Test
    public void commentRowsLikeReportReplyAndDelete() {
        loginAs("13800000001", "123456");
        Intent intent = new Intent().putExtra("shaiji_id", "101");
        BleacheryDetailsActivity details = Robolectric.buildActivity(BleacheryDetailsActivity.class, intent).setup().get();
        RecyclerView comments = list(details.getWindow().getDecorView(), R.id.rv_comment);
        // The comment count is awaited so that both comments are in the list before any row is
        // tapped.
        waitFor("comments", () -> "评论(2)".equals(text(details, R.id.tv_comment_count)));
        // the older comment (by user 2), which user 1 has liked
        tapRow(comments, 1);
        // The row view is fetched once and reused below, which holds only while position 1 stays
        // bound to the same comment.
        View row = comments.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_zan)).getText().toString());
        // The like area toggles: user 1 had already liked this comment, so a tap takes its count
        // from 1 to 0.
        row.findViewById(R.id.rl_dianzhan).performClick();
        waitFor("comment unliked", () -> "0".equals(((TextView) row.findViewById(R.id.tv_zan)).getText().toString()));
        // Tapping the comment text opens an action dialog; report needs a second confirmation
        // before the toast appears.
        row.findViewById(R.id.tv_comment_conent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        confirmDialog();
        waitFor("reported", () -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        row.findViewById(R.id.tv_comment_conent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reply).performClick();
        Activity reply = next(details);
        // Reply opens the comment editor with type 1, which marks a reply rather than a new
        // comment.
        assertEquals("1", reply.getIntent().getStringExtra("type"));
        ((EditText) reply.findViewById(R.id.et_content)).setText("谢谢分享");
        reply.findViewById(R.id.include_layout).findViewById(R.id.tv_right_button).performClick();
        waitFor("reply saved", reply::isFinishing);

        // A fresh details screen shows 3 comments, with the reply at position 0, so the newest
        // comment is listed first.
        BleacheryDetailsActivity again = Robolectric.buildActivity(BleacheryDetailsActivity.class, intent).setup().get();
        RecyclerView list = list(again.getWindow().getDecorView(), R.id.rv_comment);
        waitFor("three comments", () -> "评论(3)".equals(text(again, R.id.tv_comment_count)));
        tapRow(list, 0);
        View mine = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("谢谢分享", ((TextView) mine.findViewById(R.id.tv_comment_conent)).getText().toString());
        mine.findViewById(R.id.tv_comment_conent).performClick();
        // Deleting one's own comment goes through the same action dialog plus a confirmation,
        // bringing the count back to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        confirmDialog();
        waitFor("deleted", () -> "评论(2)".equals(text(again, R.id.tv_comment_count)));
    }

    /** Adds n copies of a row under new ids, as if n more had been stored. */
    static void storeCopies(String table, String id, int n) {
        // Each pass deep-copies the stored row so that copies share no JsonObject, gives the copy
        // a fresh id and appends it; with n = 0 nothing is added, and the source row keeps its id.
        for (int i = 0; i < n; i++) {
            JsonObject copy = Db.byId(table, id).deepCopy();
            copy.addProperty("id", Db.newId(table));
            Db.t(table).add(copy);
        }
    }

    /** After the first page of 20, the next page's request fails as the footer asks for it; a tap on the footer asks again. */
    static void failedPageAskedAgain(RecyclerView rv, String endpoint, int all) {
        // The first page holds 20 rows, so the lists here need more than 20 seeded rows before
        // they reach the footer.
        waitFor("the first page", () -> rows(rv) == 20);
        // Spoiling the next request before the footer asks makes the second page fail; tapping the
        // footer sends it again, and the list then holds the whole total.
        failNext(endpoint);
        tapFailedFooter(rv);
        waitFor("all rows", () -> rows(rv) == all);
    }

    static RecyclerView rvContent(Activity screen) {
        return list(screen.getWindow().getDecorView(), R.id.rv_content);
    }

    @Test
    public void failedPageIsAskedAgainFromTheFooter() {
        // Each total is the seeded rows plus the 20 copies, so every list runs past its first
        // 20-row page: 3 mixes plus 20 copies gives 23.
        storeCopies("collocation", "1", 20);
        failedPageAskedAgain(rvContent(Robolectric.buildActivity(BleacheryAllMixListActivity.class).setup().get()), "collocation/findForA", 23);
        storeCopies("show", "105", 20);
        failedPageAskedAgain(rvContent(Robolectric.buildActivity(BleacheryMoreListActivity.class,
                new Intent().putExtra("showId", "1")).setup().get()), "show/find", 22);
        storeCopies("show", "106", 20);
        failedPageAskedAgain(rvContent(Robolectric.buildActivity(BleacheryMoreListActivity.class,
                new Intent().putExtra("showId", "1").putExtra("from", "营养搭配")).setup().get()), "collocation/findCollocationShowPage", 22);
        storeCopies("show_activity", "1", 20);
        failedPageAskedAgain(rvContent(Robolectric.buildActivity(BleacheryHuodongListActivty.class).setup().get()), "showActivity/findAndNull", 21);
    }

    @Test
    public void collectIntoAListOnTheSecondPage() {
        // User 2 owns list 403; 20 copies bring that user to 21 lists, one more than a page.
        loginAs("13800000002", "123456");
        storeCopies("collection_show_list", "403", 20);
        // The picker's first load fails, so tapping finish with no list loaded must leave the
        // screen open.
        failNext("user/findCollectionShowLists");
        ActivityController<BleacherySelectCollectionListActivity> controller = Robolectric.buildActivity(BleacherySelectCollectionListActivity.class,
                new Intent().putExtra("showId", "101")).setup();
        BleacherySelectCollectionListActivity select = controller.get();
        waitFor("the failed load", () -> true);
        select.findViewById(R.id.tv_finish).performClick();
        assertTrue(!select.isFinishing());
        // Pause and resume make the picker load again, this time with success.
        controller.pause().resume();
        RecyclerView rv = rvContent(select);
        waitFor("the first page", () -> rows(rv) == 20);
        // Fetching row 20, the position just after the first 20 rows, comes before the wait for
        // the 21st list to arrive.
        row(rv, 20);
        waitFor("the second page", () -> rows(rv) == 21);
        // Row 20 is list 403 itself, as the last show_collect record shows: the copies are listed
        // before it.
        row(rv, 20).performClick();
        select.findViewById(R.id.tv_finish).performClick();
        waitFor("collected", select::isFinishing);
        JsonObject collect = Db.t("show_collect").get(Db.t("show_collect").size() - 1);
        assertEquals("403", Db.s(collect, "list_id"));
    }

    @Test
    public void shareOrEditBeforeTheDataLoaded() {
        // The activity's details fail to load, yet the share button still opens a dialog rather
        // than crashing on missing data.
        failNext("showActivity/findById");
        BleacheryHuodongWebActivity activity = Robolectric.buildActivity(BleacheryHuodongWebActivity.class,
                new Intent().putExtra("showID", "1")).setup().get();
        waitFor("the failed load", () -> true);
        activity.findViewById(R.id.tv_right_button).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        loginAs("13800000001", "123456");
        failNext("user/findCollectionShowById");
        BleacheryShaidanListActivity shaidan = Robolectric.buildActivity(BleacheryShaidanListActivity.class,
                new Intent().putExtra("shaidan_id", "401").putExtra("userId", "1")).setup().get();
        waitFor("the failed load", () -> true);
        // After list 401 fails to load, the share, manage and edit-list taps must start no screen,
        // which the null next-started activity checks.
        shaidan.findViewById(R.id.tv_share).performClick();
        shaidan.findViewById(R.id.tv_manager).performClick();
        shaidan.findViewById(R.id.tv_editshowlist).performClick();
        assertNull(shadowOf(shaidan).getNextStartedActivity());
    }

    @Test
    public void postUnderReviewShowsItsGoods() {
        loginAs("13800000001", "123456");
        // Marking post 102 as under review with status 1 must happen before the build, because the
        // auditing screen reads the post on its first load.
        Db.byId("show", "102").addProperty("is_review", "1");
        Db.byId("show", "102").addProperty("status", "1");
        BleacheryAuditingActivity auditing = Robolectric.buildActivity(BleacheryAuditingActivity.class,
                new Intent().putExtra("shaiji_id", "102").putExtra("from", "我的晒记")).setup().get();
        waitFor("the goods", () -> rows(list(auditing.getWindow().getDecorView(), R.id.rv_goods)) == 1);
    }

    @Test
    public void mixPageGetsAnEmptyUserIdWhenLoggedOut() {
        // No login is set, so the user id passed to the page is empty.
        BleacheryMixWebActivity mix = Robolectric.buildActivity(BleacheryMixWebActivity.class, new Intent().putExtra("showID", "1")).setup().get();
        WebView webView = web(mix);
        // Calling onPageStarted directly triggers the script injection, which must hand the page
        // an empty user id as the exact script asserted below.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://app.example/nutrition.html?id=1&status=", null);
        assertEquals("window.NativeJsApi = {getUserId: function () {return (\"\")}};", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void commentsLoadOnAfterAFailedPageAndAfterComingBack() {
        // 2 seeded comments plus 20 copies give 22, so the comments fill one 20-row page and a
        // second page of 2.
        storeCopies("show_comment", "201", 20);
        ActivityController<BleacheryDetailsActivity> controller = Robolectric.buildActivity(BleacheryDetailsActivity.class,
                new Intent().putExtra("shaiji_id", "101")).setup();
        BleacheryDetailsActivity details = controller.get();
        RecyclerView comments = list(details.getWindow().getDecorView(), R.id.rv_comment);
        // The count text follows the comments loaded, so 20 means only the first page is in.
        waitFor("the first page", () -> "评论(20)".equals(text(details, R.id.tv_comment_count)));
        failNext("showComment/find");
        // Position 20 is the footer after 20 rows; the first click asks for page 2, which failNext
        // spoils, and the second click asks again and brings the count to 22.
        row(comments, 20).performClick();
        waitFor("the failed page", () -> true);
        row(comments, 20).performClick();
        waitFor("the second page", () -> "评论(22)".equals(text(details, R.id.tv_comment_count)));
        // Pause and resume reload from the first page, and the footer must then fetch page 2 again
        // rather than skip past it.
        controller.pause().resume();
        waitFor("the first page again", () -> "评论(20)".equals(text(details, R.id.tv_comment_count)));
        row(comments, 20).performClick();
        waitFor("the second page again", () -> "评论(22)".equals(text(details, R.id.tv_comment_count)));
    }

    @Test
    public void praiseGoesToTheRowTappedAndCollectToItsOwnPost() {
        loginAs("13800000002", "123456");
        BleacheryDetailsActivity details = Robolectric.buildActivity(BleacheryDetailsActivity.class,
                new Intent().putExtra("shaiji_id", "101")).setup().get();
        RecyclerView comments = list(details.getWindow().getDecorView(), R.id.rv_comment);
        waitFor("comments", () -> "评论(2)".equals(text(details, R.id.tv_comment_count)));
        // Both rows are tapped only so that their holders are bound before they are read.
        tapRow(comments, 0);
        tapRow(comments, 1);
        View first = row(comments, 0);
        first.findViewById(R.id.rl_dianzhan).performClick();
        // Praising comment 0 must change only that row: comment 1 keeps its single praise from
        // user 1.
        waitFor("the first comment praised", () -> "1".equals(text(first, R.id.tv_zan)));
        assertEquals("1", text(row(comments, 1), R.id.tv_zan));

        RecyclerView related = list(details.getWindow().getDecorView(), R.id.rv_relate_show);
        waitFor("a related post", () -> rows(related) > 0);
        tapRow(related, 0);
        BleacheryDetailsActivity other = next(details);
        // The collect count starts empty and is filled in once the related post's details load, so
        // the empty string marks loading.
        waitFor("its details", () -> !"".equals(text(other, R.id.tv_shouc_value)));
        String collects = text(other, R.id.tv_shouc_value);
        other.findViewById(R.id.tv_shouc).performClick();
        BleacherySelectCollectionListActivity select = next(other);
        waitFor("my list", () -> rows(rvContent(select)) == 1);
        select.findViewById(R.id.tv_finish).performClick();
        // Collecting the related post raises its own count by one, whatever it was; post 101's
        // screen below must still show 6.
        waitFor("collected", () -> String.valueOf(Integer.parseInt(collects) + 1).equals(text(other, R.id.tv_shouc_value)));
        assertEquals("6", text(details, R.id.tv_shouc_value));
    }

    /** Scrolls to the list's end, where its footer asks for the next page (after a failed one, when tapped), until the list holds the rows. */
    static void scrollUntil(RecyclerView rv, int count) {
        // Each poll stops once the list holds the count; otherwise it scrolls to the last adapter
        // position, taken as the footer, and clicks it only while it shows the retry text, so a
        // failed page is asked again and a loading footer is left alone.
        waitFor(count + " rows", () -> {
            if (rows(rv) == count) {
                return true;
            }
            int footer = rv.getAdapter().getItemCount() - 1;
            rv.scrollToPosition(footer);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(footer);
            if (holder != null && findText(holder.itemView, "加载失败，请点我重试") != null) {
                holder.itemView.performClick();
            }
            return false;
        });
    }

    @Test
    public void feedsAskAFailedPageAgain() {
        // 45 copies of post 105 give the recommended feed 4 + 45 = 49 rows and the goods feed 2 +
        // 45 = 47, and 25 copies of activity 1 give 2 + 25 = 27 activities.
        storeCopies("show", "105", 45);
        storeCopies("show_activity", "1", 25);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BleacheryMainFragment tab = postsTab(main);
        RecyclerView recommended = list(page(tab, 0).getView(), R.id.lv_collect);
        RecyclerView goods = list(page(tab, 1).getView(), R.id.lv_collect);
        waitFor("first pages", () -> rows(recommended) == 20 && rows(goods) == 20);
        // The next page request of the recommended feed fails, and the failure's toast shows
        // before the retry succeeds.
        failNext("show/find");
        scrollUntil(recommended, 49);
        assertTrue(ShadowToast.showedToast("网络异常"));
        // the first ask for page 2 is lost, the second refused, the third brings it
        failNext("show/find");
        // The refused request shows the refusal's toast, so failures and refusals are reported
        // apart.
        refuseNext("show/find");
        scrollUntil(goods, 47);
        assertTrue(ShadowToast.showedToast("服务器繁忙"));

        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.vp_infor);
        pager.setCurrentItem(2);
        waitFor("light meal tab", () -> tab.getChildFragmentManager().getFragments().size() >= 3);
        pager.setCurrentItem(3);
        // Activities is the fourth pager page, and its view must exist before its list is read.
        waitFor("activities tab", () -> tab.getChildFragmentManager().getFragments().size() == 4 && page(tab, 3).getView() != null);
        RecyclerView activities = list(page(tab, 3).getView(), R.id.lv_collect);
        waitFor("first page of activities", () -> rows(activities) == 20);
        failNext("showActivity/find");
        scrollUntil(activities, 27);
    }

    @Test
    public void profileListsAskAFailedPageAgainAndStartOverOnReturn() {
        // User 2's posts come to 2 + 45 = 47, and the lists to 1 + 25 = 26.
        storeCopies("show", "105", 45);
        storeCopies("collection_show_list", "403", 25);
        org.robolectric.android.controller.ActivityController<BleacheryPersonalHomePageActivity> controller =
                Robolectric.buildActivity(BleacheryPersonalHomePageActivity.class, new Intent().putExtra("userId", "2")).setup();
        BleacheryPersonalHomePageActivity home = controller.get();
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        RecyclerView posts = list(pages.get(0).getView(), R.id.lv_collect);
        waitFor("first page of posts", () -> rows(posts) == 20);
        failNext("show/find");
        // Scrolling stops at 40, two full pages, so a third page is still to come when the screen
        // is left.
        scrollUntil(posts, 40);
        // back from a post's details, the first page comes again and the pages after it once each
        row(posts, 0).performClick();
        // The full stop-and-restart cycle stands in for coming back from the post's details, after
        // which the list starts over at 20 rows and then loads each later page once, reaching 47.
        controller.pause().stop().restart().start().resume();
        waitFor("first page again", () -> rows(posts) == 20);
        scrollUntil(posts, 47);

        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The pages list fetched before switching tabs still gives the lists fragment at index 1.
        RecyclerView lists = list(pages.get(1).getView(), R.id.lv_collect);
        waitFor("first page of lists", () -> rows(lists) == 20);
        failNext("user/findCollectionShowLists");
        scrollUntil(lists, 26);
    }

    /** On a narrow screen a list's fifth picture is bound when the user scrolls its strip, after the rows below it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w280dp")
    public void listStripShowsItsOwnCount() {
        // 9 copies of post 105 and one copy of list 403 give user 2 a new list, the last row in
        // the table.
        storeCopies("show", "105", 9);
        storeCopies("collection_show_list", "403", 1);
        List<JsonObject> shows = Db.t("show");
        List<JsonObject> showLists = Db.t("collection_show_list");
        // The copy was appended, so the table's last row is the new list, and its id ties the nine
        // collect records to it.
        String list = Db.s(showLists.get(showLists.size() - 1), "id");
        for (JsonObject show : shows.subList(shows.size() - 9, shows.size())) { // the new list (listed first) holds nine posts, list 403 one
            JsonObject collect = new JsonObject();
            collect.addProperty("id", Db.newId("show_collect"));
            collect.addProperty("show_id", Db.s(show, "id"));
            collect.addProperty("user_id", "2");
            collect.addProperty("list_id", list);
            Db.t("show_collect").add(collect);
        }
        BleacheryPersonalHomePageActivity home = Robolectric.buildActivity(BleacheryPersonalHomePageActivity.class,
                new Intent().putExtra("userId", "2")).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView lists = list(home.getSupportFragmentManager().getFragments().get(1).getView(), R.id.lv_collect);
        waitFor("lists", () -> rows(lists) == 2);
        // The strip is a RecyclerView nested inside the list's first row, which is the new
        // nine-post list.
        RecyclerView strip = (RecyclerView) row(lists, 0).findViewById(R.id.rv_content);
        // The fifth picture, at position 4, must show the count 5 even though it is bound late on
        // the narrow screen.
        assertEquals("5", text(row(strip, 4), R.id.tv_show_count));
    }

    /** A pull to refresh, then the user leaves before the second the list waits has passed. */
    @Test
    public void refreshThenLeave() {
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        BleacheryMainFragment tab = postsTab(main.get());
        // Both feeds must be loaded first, so the refreshes below start from filled lists.
        waitFor("feeds", () -> rows(list(page(tab, 0).getView(), R.id.lv_collect)) == 4 && rows(list(page(tab, 1).getView(), R.id.lv_collect)) == 2);
        org.robolectric.android.controller.ActivityController<BleacherySearchActivity> search =
                Robolectric.buildActivity(BleacherySearchActivity.class).setup();
        List<Fragment> pages = search.get().getSupportFragmentManager().getFragments();
        // Pull-to-refresh starts on both search pages and both feed pages before either activity
        // is destroyed.
        for (Fragment page : new Fragment[]{pages.get(0), pages.get(1), page(tab, 0), page(tab, 1)}) {
            ((cn.finalteam.loadingviewfinal.PtrFrameLayout) page.getView().findViewById(R.id.ptr_rv_layout)).autoRefresh();
        }
        search.pause().stop().destroy();
        main.pause().stop().destroy();
        // Idling the main looper for two seconds runs the delayed refresh work after both screens
        // are destroyed; the test passes if nothing throws.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
