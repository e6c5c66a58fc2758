/*
 * Exercises the message tab, its four lists (likes, fans, comments and collects) and the notices,
 * using Robolectric against the stub Db. The static helpers open the tab, read its five unread
 * counts, wait for a list to reach an exact row count and return one row, and report which page a
 * tap asked to open. Each test logs in with loginAs, seeds extra rows with copies or direct Db
 * edits, then taps and compares the text and visibility of row views. The long journey keeps the
 * tab view from the first messageTab call and reads counts from it after the tab is shown again.
 */
package com.alveren.ugc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alveren.ugc.ui.bleachery.activity.BleacheryDetailsActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryPersonalHomePageActivity;
import com.alveren.ugc.ui.login.LoginMainActivity;
import com.alveren.ugc.ui.message.activity.MessageCollectActivity;
import com.alveren.ugc.ui.message.activity.MessageCommentListActivity;
import com.alveren.ugc.ui.message.activity.MessageFansListActivity;
import com.alveren.ugc.ui.message.activity.MessageGetPraiseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab (issue 8): unread counts, likes, fans, comments and replies, collects, notices. */
public class MessageTest extends AppTestBase {

    /**
     * Grants READ_PHONE_STATE before each test, so that app code asking for that permission is not
     * refused.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Taps the message item in the bottom menu and waits until the shown fragment's view holds
     * fl_message_notice, then returns that view. Calling it again after another tab has been shown
     * brings the message tab back.
     */
    static View messageTab(MainActivity main) {
        main.findViewById(R.id.menu_message).findViewById(R.id.rl_menu).performClick();
        waitFor("the message tab", () -> StartTest.shown(main) != null && StartTest.shown(main).getView() != null
                && StartTest.shown(main).getView().findViewById(R.id.fl_message_notice) != null);
        return StartTest.shown(main).getView();
    }

    /** The five unread counts as the tab shows them: notice, comment, praise, collection, fans (hidden = 0). */
    static int[] counts(View tab) {
        int[] ids = {R.id.tv_un_notice, R.id.tv_un_comment, R.id.tv_un_praise, R.id.tv_un_collection, R.id.tv_un_fans};
        int[] out = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) tab.findViewById(ids[i]);
            // A hidden badge counts as 0. A visible one must hold a whole number, or parseInt
            // throws.
            out[i] = tv.getVisibility() == View.VISIBLE ? Integer.parseInt(tv.getText().toString()) : 0;
        }
        return out;
    }

    /** Waits until the list under root holds count rows, then returns the view of row position. */
    static View row(View root, int count, int position) {
        waitFor("the list", () -> root.findViewById(R.id.rv_content) != null);
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_content);
        // The wait is for exactly count rows, so a list holding more rows than expected never
        // satisfies it. size counts data rows only.
        waitFor(count + " rows", () -> size(rv.getAdapter()) == count);
        // Scrolling first makes the RecyclerView bind the row, because a position off screen has
        // no view holder.
        rv.scrollToPosition(position);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Unwraps the header-and-footer wrapper. For a BaseQuickAdapter it counts the data list, so
     * headers and load-more footers are not counted as rows. Any other adapter falls back to
     * getItemCount.
     */
    static int size(RecyclerView.Adapter adapter) {
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            adapter = ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter();
        }
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter) adapter).getData().size() : adapter.getItemCount();
    }

    static View row(Activity list, int count, int position) {
        return row(list.getWindow().getDecorView(), count, position);
    }

    /** The page the activity asked for: its class and the extra that says what it shows. */
    static String opened(Activity from, String extra) {
        // getNextStartedActivity takes the intent off the shadow's queue, so two taps need two
        // calls. When nothing was started it yields null, and the next line then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is cut to its simple name by dropping everything up to the last dot, and a
        // missing extra prints as null. For example, BleacheryDetailsActivity with shaiji_id 103
        // gives "BleacheryDetailsActivity 103", and Gold_TaskActivity without userId gives
        // "Gold_TaskActivity null".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra(extra);
    }

    /** Adds copies of the row, older than the seed's, so that its list has a second page. */
    static void copies(String table, String id, int count) {
        for (int i = 0; i < count; i++) {
            // Each copy is a deep copy, so setting its id and time leaves the seed row unchanged.
            // Db.newId gives each copy a fresh id.
            JsonObject row = Db.byId(table, id).deepCopy();
            row.addProperty("id", Db.newId(table));
            // The seconds run upward from 10, so 21 copies use 10 to 30. The time stays a valid
            // two-digit second while count is at most 50.
            row.addProperty("create_time", "2023-01-01 08:00:" + (10 + i));
            Db.t(table).add(row);
        }
    }

    static View screen(Class<? extends Activity> cls) {
        // Builds and sets up the activity, then returns its decor view so that row and
        // lostPageAskedAgain can search the whole window.
        return Robolectric.buildActivity(cls).setup().get().getWindow().getDecorView();
    }

    /** The list's first page shows; the next is lost on the way: the app says so, asks again at a tap and shows every row. */
    static void lostPageAskedAgain(View root, String endpoint, int total) {
        waitFor("the list", () -> root.findViewById(R.id.rv_content) != null);
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_content);
        // The first page holds 20 rows. The seed rows plus the copies push the total above that,
        // so a second page exists.
        waitFor("the first page", () -> size(rv.getAdapter()) == 20);
        // Clearing the toasts first stops an earlier 网络异常 toast from satisfying the wait below.
        ShadowToast.reset();
        // The next request to endpoint is made to fail, so the load started by the scroll below is
        // the one lost.
        failNext(endpoint);
        // Scrolling to the last adapter item, past the data rows, starts loading the next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor("the failure told", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        tapFailedFooter(rv);
        // After the failed footer is tapped, the page is asked for again. row then waits for all
        // total rows and binds the last one.
        row(root, total, total - 1);
    }

    @Test
    public void anotherUsersLikeCommentCollectAndFollowShowAsCountsAndLists() {
        loginAs("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = messageTab(main);
        // Waits for the notice count to load before taking the baseline that later counts are
        // compared with.
        waitFor("counts", () -> counts(tab)[0] > 0);
        int[] before = counts(tab);

        // user 2 likes, comments on and collects user 1's post, and follows user 1 anew
        loginAs("13800000002", "123456");
        Intent post = new Intent().putExtra("shaiji_id", "102");
        BleacheryDetailsActivity details = Robolectric.buildActivity(BleacheryDetailsActivity.class, post).setup().get();
        waitText(details, R.id.tv_show_title, "好用的低脂酸奶机");
        String likes = text(details, R.id.tv_dianzhan_value);
        details.findViewById(R.id.tv_dianz).performClick();
        waitFor("like", () -> !likes.equals(text(details, R.id.tv_dianzhan_value)));
        details.findViewById(R.id.tv_comment_show).performClick();
        Activity editor = next(details);
        ((EditText) editor.findViewById(R.id.et_content)).setText("酸奶机好用吗？");
        editor.findViewById(R.id.include_layout).findViewById(R.id.tv_right_button).performClick();
        waitFor("comment saved", editor::isFinishing);
        String collects = text(details, R.id.tv_shouc_value);
        details.findViewById(R.id.tv_shouc).performClick();
        Activity select = next(details);
        // Collecting opens a chooser. Its single row must be loaded before tv_finish confirms the
        // choice.
        row(select, 1, 0);
        select.findViewById(R.id.tv_finish).performClick();
        waitFor("collected", () -> !collects.equals(text(details, R.id.tv_shouc_value)));
        BleacheryPersonalHomePageActivity page = Robolectric.buildActivity(BleacheryPersonalHomePageActivity.class,
                new Intent().putExtra("userId", "1")).setup().get();
        // Users 1 and 2 already follow each other. The first tap unfollows, after confirmation in
        // the dialog, and the second tap follows again, which is why a new fan is counted.
        waitText(page, R.id.tv_follow, "相互关注");
        page.findViewById(R.id.tv_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        waitText(page, R.id.tv_follow, "关注");
        page.findViewById(R.id.tv_follow).performClick();
        waitText(page, R.id.tv_follow, "已关注");

        // user 1 sees the new counts when the tab shows again; the notices listed before are read
        loginAs("13800000001", "123456");
        // Switching to another tab and back shows the message tab again, with user 1's counts.
        main.findViewById(R.id.menu_news).findViewById(R.id.rl_menu).performClick();
        messageTab(main);
        waitFor("new counts", () -> counts(tab)[2] == before[2] + 1);
        // The notices listed when the tab was first shown are now read, so that count drops to 0.
        // The fans count is just the one new follow.
        assertEquals(0, counts(tab)[0]);
        assertEquals(before[1] + 1, counts(tab)[1]);
        assertEquals(before[3] + 1, counts(tab)[3]);
        assertEquals(1, counts(tab)[4]);

        tab.findViewById(R.id.rl_message_praise).performClick();
        // The newest like sits at position 0, above the before[2] older ones.
        View liked = row(next(main), before[2] + 1, 0);
        assertEquals("用户二 点赞了这篇晒记 好用的低脂酸奶机", text(liked, R.id.tv_user) + " "
                + text(liked, R.id.tv_show_title) + " " + text(liked, R.id.tv_shaiji_title));
        tab.findViewById(R.id.rl_message_fans).performClick();
        View fan = row(next(main), 1, 0);
        assertEquals("用户二", text(fan, R.id.tv_show_title));
        // The follow's time must start with today's date in yyyy-MM-dd form.
        assertTrue(text(fan, R.id.tv_time).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        tab.findViewById(R.id.rl_message_collect).performClick();
        View collected = row(next(main), before[3] + 1, 0);
        assertEquals("收藏了你的晒记《好用的低脂酸奶机》", text(collected, R.id.tv_show_title));
        tab.findViewById(R.id.rl_message_comment).performClick();
        Activity comments = next(main);
        View comment = row(comments, before[1] + 1, 0);
        assertEquals("用户二 酸奶机好用吗？", text(comment, R.id.tv_user) + " " + text(comment, R.id.tv_show_title));

        // user 1 replies to it
        comment.findViewById(R.id.tv_pingluan).performClick();
        Activity reply = next(comments);
        // Replying from a comment row opens an editor whose hint names the commenter.
        assertEquals("回复用户二的评论", ((EditText) reply.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) reply.findViewById(R.id.et_content)).setText("很好用，推荐！");
        reply.findViewById(R.id.include_layout).findViewById(R.id.tv_right_button).performClick();
        waitFor("reply saved", reply::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // listed rows are read
        main.findViewById(R.id.menu_news).findViewById(R.id.rl_menu).performClick();
        messageTab(main);
        // Every list has been opened, so all five counts must now be zero.
        waitFor("all read", () -> Arrays.equals(new int[5], counts(tab)));
    }

    @Test
    public void entriesAskForLoginFirst() {
        // Without loginAs, tapping an entry opens the login screen instead of its list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = messageTab(main);
        tab.findViewById(R.id.rl_message_praise).performClick();
        assertTrue(next(main) instanceof LoginMainActivity);
    }

    @Test
    public void likesReceivedShowPostAndCommentLikesAndOpenThePostAndTheLiker() {
        loginAs("13800000002", "123456");
        Activity list = Robolectric.buildActivity(MessageGetPraiseActivity.class).setup().get();
        // User 2 has two likes. A post like at position 0 hides the quoted comment, and a comment
        // like at position 1 shows it with its author.
        View postLike = row(list, 2, 0);
        assertEquals(View.GONE, postLike.findViewById(R.id.rl_child_comment).getVisibility());
        View commentLike = row(list, 2, 1);
        assertEquals("点赞了这条评论 用户二: 看起来好好吃，明天就试试！", text(commentLike, R.id.tv_show_title) + " "
                + text(commentLike, R.id.tv_parent_name) + text(commentLike, R.id.tv_parent_content));
        assertEquals(View.VISIBLE, commentLike.findViewById(R.id.rl_child_comment).getVisibility());
        postLike.findViewById(R.id.rl_shaiji).performClick();
        // Each tap is checked straight away, because opened consumes the intent it reads.
        assertEquals("BleacheryDetailsActivity 103", opened(list, "shaiji_id"));
        commentLike.findViewById(R.id.iv_infor_head_pic).performClick();
        assertEquals("BleacheryPersonalHomePageActivity 1", opened(list, "userId"));
    }

    @Test
    public void fansOpenTheFansPage() {
        loginAs("13800000002", "123456");
        Activity list = Robolectric.buildActivity(MessageFansListActivity.class).setup().get();
        View fan = row(list, 1, 0);
        assertEquals("用户一 关注了你", text(fan, R.id.tv_show_title) + " " + text(fan, R.id.tv_second_conent));
        fan.findViewById(R.id.iv_infor_head_pic).performClick();
        assertEquals("BleacheryPersonalHomePageActivity 1", opened(list, "userId"));
    }

    @Test
    public void commentsReceivedQuoteTheirParentOpenThePostAndReplyNeedsText() {
        loginAs("13800000002", "123456");
        Activity list = Robolectric.buildActivity(MessageCommentListActivity.class).setup().get();
        View onPost = row(list, 2, 0);
        assertEquals(View.GONE, onPost.findViewById(R.id.rl_child_comment).getVisibility());
        View onComment = row(list, 2, 1);
        assertEquals(View.VISIBLE, onComment.findViewById(R.id.rl_child_comment).getVisibility());
        assertEquals("记得选无糖燕麦哦 看起来好好吃，明天就试试！", text(onComment, R.id.tv_show_title) + " "
                + text(onComment, R.id.tv_parent_content));
        onPost.findViewById(R.id.rl_shaiji).performClick();
        assertEquals("BleacheryDetailsActivity 103", opened(list, "shaiji_id"));
        onPost.findViewById(R.id.iv_infor_head_pic).performClick();
        assertEquals("BleacheryPersonalHomePageActivity 1", opened(list, "userId"));

        onComment.findViewById(R.id.tv_pingluan).performClick();
        Activity reply = next(list);
        ((EditText) reply.findViewById(R.id.et_content)).setText("  ");
        reply.findViewById(R.id.include_layout).findViewById(R.id.tv_right_button).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!reply.isFinishing());
    }

    @Test
    public void collectsOpenTheGoldTasksAndTheCollector() {
        loginAs("13800000041", "123456");
        Activity list = Robolectric.buildActivity(MessageCollectActivity.class).setup().get();
        View collect = row(list, 2, 0);
        assertEquals("用户一 收藏了你的晒记《全麦三明治早餐》", text(collect, R.id.tv_user) + " " + text(collect, R.id.tv_show_title));
        // The collect row's content opens Gold_TaskActivity without a userId extra, hence "null"
        // in the result.
        collect.findViewById(R.id.tv_comment_conent).performClick();
        assertEquals("Gold_TaskActivity null", opened(list, "userId"));
        collect.findViewById(R.id.iv_infor_head_pic).performClick();
        assertEquals("BleacheryPersonalHomePageActivity 1", opened(list, "userId"));
    }

    @Test
    public void aPageLostOnTheWayIsAskedAgainAndShown() {
        // Each list gets 21 copies, which takes it past a first page of 20 rows. That gives likes
        // 2+21=23, fans 1+21=22, comments 2+21=23, collects 2+21=23 and notices 4+21=25.
        copies("show_praise", "302", 21);
        copies("follow", "601", 21);
        copies("show_comment", "203", 21);
        copies("show_collect", "501", 21);
        copies("notices", "2", 21);
        loginAs("13800000002", "123456");
        lostPageAskedAgain(screen(MessageGetPraiseActivity.class), "message/findPraise", 23);
        lostPageAskedAgain(screen(MessageFansListActivity.class), "message/findFans", 22);
        lostPageAskedAgain(screen(MessageCommentListActivity.class), "message/findComment", 23);
        // Collects are checked as the user who receives them. Notices are checked as user 1,
        // inside the message tab's notice view.
        loginAs("13800000041", "123456");
        lostPageAskedAgain(screen(MessageCollectActivity.class), "message/findCollection", 23);
        loginAs("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        lostPageAskedAgain(messageTab(main).findViewById(R.id.fl_message_notice), "message/findNotice", 25);
    }

    @Test
    public void aRefreshShowsTheNewLikeAndTheNewCollectOnTop() {
        loginAs("13800000002", "123456");
        Activity likes = Robolectric.buildActivity(MessageGetPraiseActivity.class).setup().get();
        row(likes, 2, 0);
        // A copy of like 302, made by user 3 and timed now, is newer than every seeded row. After
        // the pull it must be the first of three rows.
        JsonObject like = Db.byId("show_praise", "302").deepCopy();
        like.addProperty("id", Db.newId("show_praise"));
        like.addProperty("user_id", "3");
        like.addProperty("create_time", Db.now());
        Db.t("show_praise").add(like);
        NewsTest.pullDown(likes.findViewById(R.id.ptr_rv_layout));
        assertEquals("用户三", text(row(likes, 3, 0), R.id.tv_user));

        loginAs("13800000041", "123456");
        Activity collects = Robolectric.buildActivity(MessageCollectActivity.class).setup().get();
        row(collects, 2, 0);
        // In the same way, a fresh collect by user 2 must lead the refreshed list.
        JsonObject collect = Db.byId("show_collect", "502").deepCopy();
        collect.addProperty("id", Db.newId("show_collect"));
        collect.addProperty("user_id", "2");
        collect.addProperty("create_time", Db.now());
        Db.t("show_collect").add(collect);
        NewsTest.pullDown(collects.findViewById(R.id.ptr_rv_layout));
        assertEquals("用户二", text(row(collects, 3, 0), R.id.tv_user));
    }

    @Test
    public void leavingRightAfterPullingTheNoticesIsSafe() {
        loginAs("13800000001", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View notices = messageTab(main.get()).findViewById(R.id.fl_message_notice);
        row(notices, 4, 0);
        NewsTest.pullDown(notices.findViewById(R.id.ptr_rv_layout));
        // The activity is torn down right after the pull, and the looper then runs for 2 seconds.
        // The refresh's 刷新完成 toast must not appear for the destroyed screen.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals("刷新完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesOpenTheirPagesAndThePrizeAddressIsChecked() {
        loginAs("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View notices = messageTab(main).findViewById(R.id.fl_message_notice);
        // Tapping tv_second_conent on notices 0 and 2 opens their pages, notice 3 shows no link,
        // and notice 1 opens the prize address dialog.
        row(notices, 4, 0).findViewById(R.id.tv_second_conent).performClick();
        assertEquals("My_BleacheryActivity null", opened(main, "userId"));
        row(notices, 4, 2).findViewById(R.id.tv_second_conent).performClick();
        assertEquals("Gold_TaskActivity null", opened(main, "userId"));
        assertTrue(row(notices, 4, 3).findViewById(R.id.tv_second_conent).getVisibility() != View.VISIBLE);

        View prize = row(notices, 4, 1).findViewById(R.id.tv_second_conent);
        String[][] cases = {{"", "", "", "姓名、电话和地址都不能为空"}, {"王小明", "12345", "杭州市西湖区文三路1号", "电话号码格式不正确"},
                {"王小明", "13900001111", "杭州市西湖区文三路1号", "收货信息提交成功"}};
        // Each case opens a fresh dialog. Empty fields, then a five-digit phone, then valid data
        // each produce their own message, and every case expects the dialog to be closed once that
        // message shows.
        for (String[] c : cases) {
            prize.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_name)).setText(c[0]);
            ((EditText) dialog.findViewById(R.id.et_phone_number)).setText(c[1]);
            ((EditText) dialog.findViewById(R.id.et_address)).setText(c[2]);
            dialog.findViewById(R.id.bt_ok).performClick();
            waitFor(c[3], () -> c[3].equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing());
        }
    }
}
