/*
 * Robolectric tests that drive the news tab end to end against a stub server whose tables are
 * seeded and edited through Db: category lists, article pages, sharing, comments, replies, likes
 * and related news. Tests open screens through the app's own views (clicking tabs, rows and
 * buttons) and move between activities with the base class's next and waitForNext. WebView pages
 * are simulated by hand. pageLoaded fires the page events, follow routes a link through the app's
 * WebViewClient, and answer replies to scripts captured by the PageScripts shadow, whose list is
 * shared by all tests and emptied before each one.
 */
package com.alveren.ugc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alveren.ugc.ui.dictionary.activity.Disease_WebDetails_Activity;
import com.alveren.ugc.ui.login.LoginMainActivity;
import com.alveren.ugc.ui.news.activity.InformationMoreListActivity;
import com.alveren.ugc.ui.news.activity.Information_commentEditorActivity;
import com.alveren.ugc.ui.news.activity.Information_commentList_Activity;
import com.alveren.ugc.ui.news.activity.information_webActivity;
import com.alveren.ugc.ui.news.fragment.NewsMainFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab (issue 5): category lists, articles, sharing, comments, replies, likes, related news. */
@Config(shadows = NewsTest.PageScripts.class)
public class NewsTest extends AppTestBase {

    /** Robolectric's WebView keeps only the last script the app asks the page to run: keep them all, to answer as the page would. */
    @Implements(WebView.class)
    public static class PageScripts extends ShadowWebView {
        /**
         * Each entry is a pair: index 0 holds the script text and index 1 its ValueCallback, so
         * answer can match on the text and then call the callback.
         */
        static final List<Object[]> asked = new ArrayList<>();

        /**
         * Robolectric uses this shadow for every WebView because the class's Config names it in
         * its shadows list.
         */
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Calling super first keeps the base shadow's own record of the last script, so code
            // reading it still sees the usual value.
            super.evaluateJavascript(script, callback);
            // Appending after super records every request in order, including repeats of the same
            // script.
            asked.add(new Object[]{script, callback});
        }
    }

    /**
     * Runs before each test; besides granting the phone-state permission, it empties the static
     * script list so a test never answers callbacks left over from an earlier one.
     */
    @Before
    public void allowDeviceId() {
        // The permission is granted on the shadow application, so the app's permission check
        // passes without showing a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PageScripts.asked.clear();
    }

    /** Answers the scripts asked so far that hold the fragment, with the value the page gives (JSON, as a WebView returns it). */
    @SuppressWarnings("unchecked")
    static void answer(String fragment, String value) {
        // Iterating a copy lets matching entries be removed from the real list inside the loop
        // without a ConcurrentModificationException; each removed script is answered only once.
        // Gson encodes the value as a JSON string, so abc reaches the callback as "abc" with the
        // quotes, as a real WebView reports a string result.
        for (Object[] asked : new ArrayList<>(PageScripts.asked)) {
            if (((String) asked[0]).contains(fragment)) {
                PageScripts.asked.remove(asked);
                ((ValueCallback<String>) asked[1]).onReceiveValue(new Gson().toJson(value));
            }
        }
    }

    /**
     * Fetches the page body over HTTP from the stub server so tests can read the same markup the
     * app's WebView would show.
     */
    static String html(String url) throws IOException {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Fails the test with the regex and URL in the message when nothing matches, and otherwise
     * returns the matcher already advanced to the first match, so callers can read group(n)
     * directly.
     */
    static Matcher find(String url, String regex) throws IOException {
        Matcher m = Pattern.compile(regex).matcher(html(url));
        assertTrue(regex + " on " + url, m.find());
        return m;
    }

    /** The page's link whose address starts with the prefix, made absolute as the WebView does. */
    static String link(String pageUrl, String prefix) throws IOException {
        // Pattern.quote escapes the prefix, so the ? in disease.html?id= is matched literally
        // rather than read as a quantifier. The captured href is resolved against the page URL, so
        // a relative disease.html?id=N on a page under the server root becomes an absolute address
        // on that server.
        return URI.create(pageUrl).resolve(find(pageUrl, "href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").group(1)).toString();
    }

    /** The page loaded: Robolectric fires no page events, so fire them as the WebView would. */
    static String pageLoaded(Activity a) {
        // The URL comes from the shadow's last load, so this must follow the activity's loadUrl
        // call; it is returned so tests can compare it or fetch the same page.
        String url = shadowOf(web(a)).getLastLoadedUrl();
        // onPageStarted runs before onPageFinished, matching a real WebView, so any state the
        // client sets on start is in place when finish runs.
        shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), url, null);
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), url);
        return url;
    }

    /** The page navigates to a link: the app's WebViewClient decides. */
    static void follow(Activity a, String url) {
        // Only the client's decision is exercised: an in-app link may start an activity, and an
        // external one may be handed to the system, while the WebView itself loads nothing.
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
    }

    /** Another page finished and this one shows again. */
    static void comeBack(Activity a) {
        // Pausing and then resuming runs the activity's onResume again, which is where the app
        // refreshes counts or lists after a child screen closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /**
     * Switches MainActivity to the news tab by clicking the clickable layout inside the menu_news
     * item, then waits until the shown fragment is a NewsMainFragment.
     */
    static NewsMainFragment newsTab(MainActivity main) {
        main.findViewById(R.id.menu_news).findViewById(R.id.rl_menu).performClick();
        waitFor("the news tab", () -> StartTest.shown(main) instanceof NewsMainFragment);
        return (NewsMainFragment) StartTest.shown(main);
    }

    /** The page of one category tab, after tapping that tab, once its list has loaded. */
    static View category(NewsMainFragment tab, int index) {
        ((ViewGroup) tab.getView().findViewById(R.id.tab_information)).getChildAt(index).performClick();
        // The tab click selects the pager page, and the fragment for that index is then taken from
        // the pager's adapter.
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.vp_infor);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // A category counts as ready only once its fragment has a view and the list inside holds
        // at least one row, so callers can read rows at once.
        waitFor("category " + index, () -> page.getView() != null && rows(list(page.getView())) > 0);
        return page.getView();
    }

    /**
     * Both category pages and other list screens that share the rv_news id are read through this
     * cast.
     */
    static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.rv_news);
    }

    /** From the start: news tab → a category → tap a row → the article. */
    static information_webActivity openArticle(int categoryIndex, int rowIndex) {
        // Each call builds a new MainActivity, so every article opened this way starts from a
        // fresh app screen stack.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(list(category(newsTab(main), categoryIndex)), rowIndex).findViewById(R.id.rl_information_item).performClick();
        // next(main) yields the activity that the row click started from main.
        return next(main);
    }

    /**
     * The send control is the right button of the editor's included title bar, not a button in the
     * form.
     */
    static void submit(Activity editor) {
        editor.findViewById(R.id.include_layout).findViewById(R.id.tv_right_button).performClick();
    }

    /**
     * Clones seed news item 1, so the copy keeps its category and other fields, and changes only
     * id, title and time; the create_time decides where it sorts in the lists.
     */
    static void addNews(String id, String title, String time) {
        // deepCopy keeps the seed row unchanged when the copy's properties are rewritten.
        JsonObject news = Db.byId("news", "1").deepCopy();
        news.addProperty("id", id);
        news.addProperty("title", title);
        news.addProperty("create_time", time);
        Db.t("news").add(news);
    }

    /** Adds older comments on the news item, below the seed's, so that its comment list has a second page. */
    static void addComments(String newsId, int count) {
        // For the counts used here (20 and 21) the seconds run from 10 to 29 or 30, all earlier
        // than the seed comments, so the added ones sort after them.
        for (int i = 0; i < count; i++) {
            JsonObject comment = Db.byId("news_comment", "1").deepCopy();
            // newId gives each copy an id distinct from the seed's and from the other copies.
            comment.addProperty("id", Db.newId("news_comment"));
            comment.addProperty("information_id", newsId);
            comment.addProperty("create_time", "2024-01-01 08:00:" + (10 + i));
            Db.t("news_comment").add(comment);
        }
    }

    /** The list's load-more footer, scrolled into view. */
    static TextView footer(RecyclerView rv) {
        // The footer's message view belongs to the loadingviewfinal library, so its id comes from
        // that library's R class.
        int id = cn.finalteam.loadingviewfinal.loadingview.R.id.tv_loading_msg;
        // A one-element array lets the lambda below store the view it finds, since a lambda cannot
        // assign a local variable.
        TextView[] found = new TextView[1];
        waitFor("the footer", () -> {
            // Scrolling on every try matters because the footer is laid out only once the last
            // position is on screen, and the item count may grow between tries.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            found[0] = (TextView) rv.findViewById(id);
            return found[0] != null;
        });
        return found[0]; // the list may lay the footer out again meanwhile
    }

    /** A load-more failed: the app says so, and a tap on the footer asks for the page again. */
    static void askAgainAfterFailure(RecyclerView rv) {
        // The failure toast is the signal that the failed request has come back, so the retry tap
        // below only happens after the list has given up on that page.
        waitFor("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        ((View) footer(rv).getParent()).performClick();
    }

    /** A finger pulls the view's content down by 300 px and lets go. */
    static void pullDown(View v) {
        // All four events share one down time and event time; only the action and the y position
        // change from event to event.
        long t = SystemClock.uptimeMillis();
        // x is the horizontal centre, so the touch stays inside the view whatever its width.
        float x = v.getWidth() / 2f;
        // y goes 20 → 60 → 320 and is released at 320, a 300 px pull; each pair is {action, y},
        // and the float action is cast back to int for MotionEvent.obtain.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 320}, {MotionEvent.ACTION_UP, 320}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, e[1], 0));
        }
    }

    /**
     * Checks the seeded category set: four tabs, with the fourth (index 3) showing three articles.
     */
    @Test
    public void newsTabHasFourCategoriesEachWithItsArticles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsMainFragment tab = newsTab(main);
        ViewGroup tabs = (ViewGroup) tab.getView().findViewById(R.id.tab_information);
        // The tab strip's child count equals the number of categories the server returned.
        assertEquals(4, tabs.getChildCount());
        assertEquals("心理", ((TextView) tabs.getChildAt(3)).getText().toString());
        RecyclerView psychology = list(category(tab, 3));
        // Tapping tab 3 has to move the pager to page 3, not only load that page's list.
        assertEquals(3, ((ViewPager) tab.getView().findViewById(R.id.vp_infor)).getCurrentItem());
        assertEquals(3, rows(psychology));
        assertEquals("认识焦虑：它并不可怕", text(row(psychology, 0), R.id.tv_user));
    }

    /**
     * With 22 extra items in category 0, the first page holds 20 and the second brings the total
     * to 25, so the category has 3 seeded items besides the added ones.
     */
    @Test
    public void categoryListLoadsMoreGoesBackToTopRefreshesAndOpensAnArticle() {
        for (int i = 0; i < 22; i++) {
            addNews(String.valueOf(100 + i), "往期养生" + i, "2024-02-01 09:00:" + (10 + i));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = category(newsTab(main), 0);
        RecyclerView rv = list(page);
        // A page of 20 is the list's page size; the count confirms the first request did not
        // return everything.
        waitFor("the first page", () -> rows(rv) == 20);
        // Only the next news/find request fails, so the load-more triggered by the scroll below is
        // the failing one, and the retry succeeds.
        failNext("news/find");
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        askAgainAfterFailure(rv);
        waitFor("the second page", () -> rows(rv) == 25);
        View backTop = page.findViewById(R.id.rl_back_top);
        // The back-to-top button only becomes visible after scrolling down, so the test waits for
        // it before tapping.
        waitFor("the back-to-top button", () -> backTop.getVisibility() == View.VISIBLE);
        backTop.performClick();
        // Reaching the top must also hide the button again; the list reports it as INVISIBLE, not
        // GONE.
        waitFor("the top", () -> ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() == 0
                && backTop.getVisibility() == View.INVISIBLE);

        // The new item has the latest time, so after the refresh it is row 0.
        addNews("200", "今日头条健康", "2024-04-01 08:00:00");
        pullDown(page.findViewById(R.id.ptr_rv_layout));
        waitFor("the refresh", () -> "今日头条健康".equals(text(row(rv, 0), R.id.tv_user)));
        // A refresh reloads only the first page, so the list goes back to 20 rows even though 25
        // were shown before.
        assertEquals(20, rows(rv));
        assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // With item 200 added the category has 26 items, so the second page after the refresh adds
        // 6 rows.
        waitFor("the second page after the refresh", () -> rows(rv) == 26);

        row(rv, 0).findViewById(R.id.rl_information_item).performClick();
        information_webActivity article = next(main);
        // The row click carries the news id to the article as the infor_id extra.
        assertEquals("200", article.getIntent().getStringExtra("infor_id"));
    }

    /**
     * Opens the third row of category 1, which the stub serves as news id 4, while logged in.
     */
    @Test
    public void articleLoadsWithUserShowsCommentCountRoutesDiseaseLinkAndGoesBack() throws IOException {
        String uid = loginAs("13800000001", "123456");
        information_webActivity article = openArticle(1, 2);
        String url = pageLoaded(article);
        // The article URL carries the logged-in user's id; logged out, uid is empty, as the
        // related-news test shows.
        assertEquals(server.url() + "news?id=4&uid=" + uid, url);
        // The app injects a script defining getUserId that returns the uid, so the page can read
        // who is logged in.
        assertTrue(PageScripts.asked.stream().anyMatch(a -> ((String) a[0]).contains("getUserId: function () {return ('" + uid + "')")));
        waitFor("the comment count", () -> "1".equals(text(article.getWindow().getDecorView(), R.id.tv_pingluncount)));

        // A link to another host is passed to the system as an ACTION_VIEW intent, and the WebView
        // keeps its current URL.
        follow(article, "http://elsewhere.example/page.html");
        Intent elsewhere = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://elsewhere.example/page.html", elsewhere.getAction() + " " + elsewhere.getDataString());
        assertEquals(url, shadowOf(web(article)).getLastLoadedUrl());

        // The disease link is read from the article's own markup, so the test follows whatever id
        // the page links to.
        follow(article, link(url, "disease.html?id="));
        Disease_WebDetails_Activity disease = next(article);
        // The disease activity gets the id from the link's id parameter as infor_id; the seeded
        // article links to 102.
        assertEquals("102", disease.getIntent().getStringExtra("infor_id"));
        article.findViewById(R.id.back_iv).performClick();
        assertTrue(article.isFinishing());
    }

    /**
     * The first share gets the text by asking the page for its meta description; the second gets
     * the title through the page's JavaScript bridge.
     */
    @Test
    public void shareArticleSendsItsDescriptionToTheChosenPlatform() throws Exception {
        information_webActivity article = openArticle(0, 0);
        String url = pageLoaded(article);
        article.findViewById(R.id.bt_share).performClick();
        // The description expected is read from the served page, so the answer given below matches
        // what a real page would return.
        String description = find(url, "name=\"description\" content=\"([^\"]*)\"").group(1);
        // Answers only the script that queries the description meta tag; the share dialog appears
        // once that callback runs.
        answer("meta[name=\"description\"]", description);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The share library's log for the first share must carry the description the page
        // returned.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.contains(description));

        // the page hands the title back through its bridge, which the WebView calls on a thread of its own
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // A second share is started before the title is handed back through the bridge.
        article.findViewById(R.id.bt_share).performClick();
        String title = find(url, "<title>([^<]*)<").group(1);
        Object bridge = shadowOf(web(article)).getJavascriptInterface("JScallBack");
        // The bridge is called by reflection, since the test only gets it as an Object from the
        // shadow; setAccessible lets it be invoked whatever the class's access level.
        Method getTill = bridge.getClass().getMethod("getTill", String.class);
        getTill.setAccessible(true);
        // The helper thread stores any throwable here so the test thread can assert on it after
        // join.
        Throwable[] failed = new Throwable[1];
        Thread pageScript = new Thread(() -> {
            try {
                getTill.invoke(bridge, title);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        pageScript.start();
        // join makes the bridge call complete before checking, and any exception it threw is then
        // visible in failed.
        pageScript.join();
        assertNull(failed[0]);
        // The dialog opened from the bridge thread has to reach the main thread; the test waits
        // until the latest dialog is no longer the first share's.
        waitFor("the share dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Two log entries mean both the description share and the title share reached the share
        // library.
        assertEquals(2, ShadowLog.getLogsForTag("ShareSDK").size());
    }

    /**
     * Checks the order of the editor's checks: empty text first, then login, then saving.
     */
    @Test
    public void commentNeedsTextAndLoginThenShowsInCountAndList() {
        information_webActivity article = openArticle(1, 2);
        pageLoaded(article);
        article.findViewById(R.id.et_pl).performClick();
        Information_commentEditorActivity editor = next(article);
        // With no text, submitting only shows the empty-input toast; nothing is sent and no login
        // screen opens.
        submit(editor);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_content)).setText("少吃咸菜腌肉");
        submit(editor);
        // With text but no logged-in user, submitting opens the login screen instead of saving.
        assertTrue(waitForNext(editor) instanceof LoginMainActivity);

        loginAs("13800000001", "123456");
        // After logging in, the same editor, with its text kept, can submit again and close
        // itself.
        submit(editor);
        waitFor("the comment saved", editor::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        comeBack(article);
        pageLoaded(article);
        // Comeback plus a new page load is what makes the article read the count again; it goes
        // from 1 to 2.
        waitFor("the new count", () -> "2".equals(text(article.getWindow().getDecorView(), R.id.tv_pingluncount)));
        article.findViewById(R.id.tv_pingluncount).performClick();
        Information_commentList_Activity list = next(article);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_comment);
        waitFor("the comments", () -> rows(rv) == 2);
        // The list shows newest first, so the comment just saved is row 0 with the logged-in
        // user's name.
        assertEquals("少吃咸菜腌肉", text(row(rv, 0), R.id.tv_content1));
        assertEquals("用户一", text(row(rv, 0), R.id.tv_username));
    }

    @Test
    public void replyFromTheArticlePageShowsQuotedInTheList() throws IOException {
        loginAs("13800000001", "123456");
        information_webActivity article = openArticle(0, 2);
        String url = pageLoaded(article);
        Matcher comment = find(url, "data-id=\"(\\d+)\"><span class=\"comment-tit\">([^<]*)</span><p class=\"comment-content\">([^<]*)<");
        // Following the reply link makes the app ask the page for the comment's id, name and
        // content through three scripts, each answered below by matching its text.
        follow(article, server.url() + "drk_news_comment?id=" + comment.group(1));
        answer("getAttribute('data-id')", comment.group(1));
        answer(".comment-tit", comment.group(2));
        answer(".comment-content", comment.group(3));
        Information_commentEditorActivity editor = next(article);
        // The editor's hint names the commenter taken from the page.
        assertEquals("回复" + comment.group(2) + "的评论", ((EditText) editor.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) editor.findViewById(R.id.et_content)).setText("加油");
        submit(editor);
        waitFor("the reply saved", editor::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        comeBack(article);
        pageLoaded(article);
        article.findViewById(R.id.tv_pingluncount).performClick();
        Information_commentList_Activity list = next(article);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_comment);
        // The seeded article had 2 comments; the reply makes 3 and appears on top.
        waitFor("the comments", () -> rows(rv) == 3);
        assertEquals("加油", text(row(rv, 0), R.id.tv_content1));
        // The reply row quotes the content of the comment it answers in tv_reply.
        assertEquals(comment.group(3), text(row(rv, 0), R.id.tv_reply));
    }

    /**
     * The seed's first row is a reply quoting another comment, and the second row has one like.
     */
    @Test
    public void commentListShowsCommentsAndRepliesAndARowsReplyAddsOne() {
        loginAs("13800000001", "123456");
        information_webActivity article = openArticle(0, 2);
        pageLoaded(article);
        article.findViewById(R.id.tv_pingluncount).performClick();
        Information_commentList_Activity list = next(article);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_comment);
        waitFor("the comments", () -> rows(rv) == 2);
        assertEquals("说得很有道理，准备早点睡了。", text(row(rv, 0), R.id.tv_reply));
        assertEquals("1", text(row(rv, 1), R.id.tv_zan));

        // Replying from a row passes that comment's id (1 here) as comment_id and builds the hint
        // from its author.
        row(rv, 1).findViewById(R.id.tv_pl).performClick();
        Information_commentEditorActivity editor = waitForNext(list);
        assertEquals("1", editor.getIntent().getStringExtra("comment_id"));
        assertEquals("回复用户二的评论", ((EditText) editor.findViewById(R.id.et_content)).getHint().toString());
        ((EditText) editor.findViewById(R.id.et_content)).setText("同感");
        submit(editor);
        waitFor("the reply saved", editor::isFinishing);
        comeBack(list);
        // Coming back to the list reloads it, so the reply appears as a third row on top.
        waitFor("the list reloaded, the reply on top", () -> rows(rv) == 3 && "同感".equals(text(row(rv, 0), R.id.tv_content1)));
    }

    /**
     * 20 added comments plus the 2 seeded make 22: the first page shows 20, and the footer tap
     * loads the last 2.
     */
    @Test
    public void likeCountsOncePerUser() {
        addComments("1", 20);
        loginAs("13800000001", "123456");
        information_webActivity article = openArticle(0, 2);
        pageLoaded(article);
        article.findViewById(R.id.tv_pingluncount).performClick();
        Information_commentList_Activity list = next(article);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_comment);
        waitFor("the comments", () -> rows(rv) == 20);
        row(rv, 0).findViewById(R.id.ll_dianzhan).performClick();
        // Row 0 had no likes, so one like shows 1.
        waitFor("the like of the reply", () -> "1".equals(text(row(rv, 0), R.id.tv_zan)));
        row(rv, 1).findViewById(R.id.ll_dianzhan).performClick();
        // Row 1 started with one like, so the first like by this user shows 2.
        waitFor("the like", () -> "2".equals(text(row(rv, 1), R.id.tv_zan)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        ((View) footer(rv).getParent()).performClick();
        waitFor("the next page, the rows shown bound again", () -> rows(rv) == 22);
        // After the next page loads, rows rebound from the server keep both counts, so the likes
        // were stored, not only shown.
        assertEquals("1 2", text(row(rv, 0), R.id.tv_zan) + " " + text(row(rv, 1), R.id.tv_zan));
        row(rv, 1).findViewById(R.id.ll_dianzhan).performClick();
        // A second like by the same user is refused with a toast and the count stays 2.
        waitFor("the refusal", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", text(row(rv, 1), R.id.tv_zan));
    }

    /**
     * 21 added plus 2 seeded comments make 23: 20 on the first page and 3 on the second.
     */
    @Test
    public void commentListAsksAFailedPageAgainAndLoadsMoreAfterARefresh() {
        addComments("1", 21);
        information_webActivity article = openArticle(0, 2);
        pageLoaded(article);
        article.findViewById(R.id.tv_pingluncount).performClick();
        Information_commentList_Activity list = next(article);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_comment);
        waitFor("the first page", () -> rows(rv) == 20);
        // Only the next comment/get request fails, so the load-more started by footer() fails and
        // the retry succeeds.
        failNext("comment/get");
        footer(rv);
        askAgainAfterFailure(rv);
        waitFor("the second page", () -> rows(rv) == 23);

        row(rv, 0);
        pullDown(list.findViewById(R.id.ptr_rv_layout));
        // The refresh resets the list to its first page of 20 rows.
        waitFor("the refresh", () -> rows(rv) == 20);
        footer(rv);
        // Showing the footer again must start a load of the second page, bringing the rows back to
        // 23.
        waitFor("the second page after the refresh", () -> rows(rv) == 23);
    }

    /**
     * The refresh is left running while the activity is destroyed; the app must not report it
     * finished afterwards.
     */
    @Test
    public void leavingRightAfterAPullToRefreshIsSafe() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        pullDown(category(newsTab(main.get()), 0).findViewById(R.id.ptr_rv_layout));
        main.pause().stop().destroy();
        // Idling the main looper for two simulated seconds runs any delayed work the refresh had
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No refresh-complete toast may appear once the screen is gone.
        assertNotEquals("刷新完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void diseasePageLeadsToRelatedNewsAndItsArticle() throws IOException {
        // Creates 21 news items tied to condition 102, the disease linked from the article, dated
        // before the seeded items.
        for (int i = 0; i < 21; i++) {
            addNews(String.valueOf(300 + i), "往期相关" + i, "2023-01-01 08:00:" + (10 + i));
            Db.byId("news", String.valueOf(300 + i)).addProperty("condition_id", "102");
        }
        information_webActivity article = openArticle(1, 2);
        follow(article, link(pageLoaded(article), "disease.html?id="));
        Disease_WebDetails_Activity disease = next(article);
        // The related-news link is found by its moreinfo= prefix in the disease page the activity
        // loaded.
        follow(disease, link(shadowOf(web(disease)).getLastLoadedUrl(), "moreinfo="));
        InformationMoreListActivity more = next(disease);
        RecyclerView rv = (RecyclerView) more.findViewById(R.id.rv_content);
        // With 21 added and one seeded related item there are 22; the first page shows 20, newest
        // first.
        waitFor("the related news", () -> rows(rv) == 20);
        assertEquals("高血压患者的饮食注意事项", text(row(rv, 0), R.id.tv_show_title));
        // Only the next news/fetchMore request fails, so the load-more started by the scroll below
        // fails and shows the failure toast.
        failNext("news/fetchMore");
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // This screen retries through the base class's footer tap rather than
        // askAgainAfterFailure.
        tapFailedFooter(rv);
        // The retried page brings the last 2 items, for 22 rows.
        waitFor("the second page asked again", () -> rows(rv) == 22);
        row(rv, 0).performClick();
        information_webActivity related = next(more);
        // The top row is the seeded article, news id 4; no one is logged in, so uid is empty.
        assertEquals(server.url() + "news?id=4&uid=", pageLoaded(related));
        // The related article shows the same comment count as when opened from the news tab.
        waitFor("the comment count", () -> "1".equals(text(related.getWindow().getDecorView(), R.id.tv_pingluncount)));
    }
}
