/*
 * Robolectric tests for the dictionary tab: the disease library, the medication lists and their
 * filters, first-aid entries, the disease and drug web pages, and the search screen. Static
 * helpers drive the app as a user would. openDictionary starts the app and shows the tab, child
 * and page find fragments by class, rows renders list rows through their adapters to read texts,
 * and tap clicks a row. The tests seed rows into the server's Db tables before the screens load,
 * and read those tables afterwards to check collections, likes and hot-word counts. Results arrive
 * asynchronously, so most checks pass a condition to waitFor instead of asserting at once.
 */
package com.alveren.ugc;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.ugc.ui.dictionary.activity.Disease_AssistantWebView_Activity;
import com.alveren.ugc.ui.dictionary.activity.Disease_WebDetails_Activity;
import com.alveren.ugc.ui.dictionary.activity.First_Aid_Content_Activity;
import com.alveren.ugc.ui.dictionary.activity.Medication_FilterList_Activity;
import com.alveren.ugc.ui.dictionary.activity.Medication_Webdetails_Activity;
import com.alveren.ugc.ui.dictionary.activity.Medication_detailsList_Activity;
import com.alveren.ugc.ui.dictionary.fragement.DictionaryMainFragment;
import com.alveren.ugc.ui.dictionary.fragement.DiseaseFragment;
import com.alveren.ugc.ui.dictionary.fragement.FirstAidFragment;
import com.alveren.ugc.ui.dictionary.fragement.MedicationFragment;
import com.alveren.ugc.ui.dictionary.search.SearchActivity;
import com.alveren.ugc.ui.dictionary.search.Search_AllFragment;
import com.alveren.ugc.ui.dictionary.search.Search_DiseaseFragment;
import com.alveren.ugc.ui.dictionary.search.Search_FirstAidFragment;
import com.alveren.ugc.ui.dictionary.search.Search_InformationFragment;
import com.alveren.ugc.ui.dictionary.search.Search_MedicationFragment;
import com.alveren.ugc.ui.news.activity.InformationMoreListActivity;
import com.alveren.ugc.ui.news.activity.information_webActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;
import stubserver.Db;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dictionary tab (issue 4): diseases, medication, first aid and the search. */
public class DictionaryTest extends AppTestBase {

    /**
     * Runs before every test and grants the three permissions on the shadow application, so code
     * that checks them sees them as granted.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A first start (Splash copies the asset databases), then the dictionary tab of MainActivity. */
    static DictionaryMainFragment openDictionary() {
        // The splash activity is set up first and then dropped; only its run matters here, before
        // MainActivity is built.
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click goes to the rl_menu view inside the menu_dictionary item, not to the item
        // itself.
        main.findViewById(R.id.menu_dictionary).findViewById(R.id.rl_menu).performClick();
        // The fragment switch is not awaited by performClick, so the test waits until the shown
        // fragment is a DictionaryMainFragment; the cast below then cannot fail.
        waitFor("the dictionary tab", () -> StartTest.shown(main) instanceof DictionaryMainFragment);
        return (DictionaryMainFragment) StartTest.shown(main);
    }

    /**
     * Scans the dictionary fragment's child fragments in order and returns the first that is an
     * instance of cls, so a subclass also matches; with none, the AssertionError names the class,
     * so the test fails with a clear message instead of a null.
     */
    static <T extends Fragment> T child(DictionaryMainFragment dict, Class<T> cls) {
        for (Fragment f : dict.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Same scan as child, over the activity's support fragment manager; the tests use it to reach
     * the SearchActivity pages held by its ViewPager.
     */
    static <T extends Fragment> T page(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The texts each row of a list shows in the given view. */
    static List<String> rows(ListView lv, int textId) {
        // Each position gets a fresh view from the adapter (convertView null), so rows that are
        // off screen are read too and no layout is needed; a row without textId is skipped, so the
        // result can be shorter than getCount().
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tv = adapter.getView(i, null, lv).findViewById(textId);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    static void tap(ListView lv, int position) {
        // The row view comes from the adapter and the id from getItemId, so the item-click
        // listener sees the same position and id as a real tap, without measuring or laying out
        // the list.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
    }

    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView rv, int textId) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            adapter = ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView tv = holder.itemView.findViewById(textId);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the row at position of the app's list (headers not counted). */
    static void tap(RecyclerView rv, int position) {
        // Lays the list out at 720 by 5000 pixels so holders exist to click;
        // findViewHolderForAdapterPosition only finds laid-out rows, so the target must fit in
        // that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 5000);
        // Position counts data rows after the headers: with one header, tap(rv, 0) clicks adapter
        // position 1, tap(rv, -1) clicks the header itself, and after 20 data rows tap(rv, 20)
        // reaches position 21, the footer.
        int headers = rv.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter
                ? ((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getHeadersCount() : 0;
        rv.findViewHolderForAdapterPosition(headers + position).itemView.performClick();
    }

    static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text already
        // satisfies the wait; the paging test resets ShadowToast before it provokes 网络异常 again.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Plays the page starting to load: the client's onPageStarted, then waits for the request it sends. */
    static void pageStarted(Disease_WebDetails_Activity page, String url) {
        // The shadowed WebView only records loads, so the client's onPageStarted is called by hand
        // with the URL the page would be on.
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), url, null);
        // The latest dialog is read right after onPageStarted, on the assumption that the client
        // showed one for its request; the wait ends when that dialog is dismissed.
        Dialog request = ShadowDialog.getLatestDialog();
        waitFor("the collected check", () -> !request.isShowing());
    }

    /** The disease library's first disease (感冒), opened from the dictionary tab. */
    static Disease_WebDetails_Activity openColdPage() {
        DictionaryMainFragment dict = openDictionary();
        // The disease is found by its title, not by a fixed position, once the first subject's
        // list contains it.
        ListView right = child(dict, DiseaseFragment.class).getView().findViewById(R.id.lv_disease_detail);
        waitFor("内科's diseases", () -> rows(right, R.id.tv_show_title).contains("感冒"));
        tap(right, rows(right, R.id.tv_show_title).indexOf("感冒"));
        // next gives the activity started from the dictionary's activity, here the disease page.
        return next(dict.getActivity());
    }

    /** What document.title gives on the page the server serves. */
    static String pageTitle(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // With the \A delimiter, Scanner returns the whole stream as one token; the lazy group
            // takes the first title, and assertTrue fails the test if the page has none.
            // try-with-resources closes the stream.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
            assertTrue(m.find());
            return m.group(1);
        }
    }

    /** The disease page's 相关药品 link: the page answers the title query, and SearchActivity opens. */
    static SearchActivity searchFromColdPage() throws Exception {
        Disease_WebDetails_Activity page = openColdPage();
        WebView web = web(page);
        // The client answers true for the related-drug link, so the WebView keeps its page and the
        // app acts on the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "rk_relevant_drug?id=101"));
        // The page then asks its JavaScript for the title; the callback gets that title quoted, as
        // a JSON string, which is the form evaluateJavascript delivers a string in.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + pageTitle(server.url() + "disease.html?id=101") + "\"");
        return next(page);
    }

    static RecyclerView results(Fragment f) {
        // Each search page keeps its results in a RecyclerView with the same id, rv_search.
        return f.getView().findViewById(R.id.rv_search);
    }

    static void search(SearchActivity search, String word) {
        EditText box = search.findViewById(R.id.et_ss_content);
        box.setText(word);
        // Firing IME_ACTION_SEARCH on the box calls its editor-action listener, as the keyboard's
        // search key does; an empty word is sent the same way.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static String count(String table, String id, String field) {
        // Reads one field of the row with the given id as a string; the first-aid test uses it for
        // the like count.
        return Db.s(Db.byId(table, id), field);
    }

    @Test
    public void dictionaryOpensOnDiseasesAndSwitchesPages() { // J1
        // The tab first shows the disease page with medication hidden; every switch below also
        // checks that the page left behind is hidden again.
        DictionaryMainFragment dict = openDictionary();
        assertFalse(child(dict, DiseaseFragment.class).isHidden());
        assertTrue(child(dict, MedicationFragment.class).isHidden());
        dict.getView().findViewById(R.id.rb_medication).performClick();
        waitFor("the medication page", () -> !child(dict, MedicationFragment.class).isHidden());
        assertTrue(child(dict, DiseaseFragment.class).isHidden());
        dict.getView().findViewById(R.id.rb_first_aid).performClick();
        waitFor("the first-aid page", () -> !child(dict, FirstAidFragment.class).isHidden());
        assertTrue(child(dict, MedicationFragment.class).isHidden());
    }

    @Test
    public void diseaseLibraryListsTheDiseasesOfASubject() { // J2
        DiseaseFragment diseases = child(openDictionary(), DiseaseFragment.class);
        ListView left = diseases.getView().findViewById(R.id.lv_disease);
        ListView right = diseases.getView().findViewById(R.id.lv_disease_detail);
        // Subjects are read at once, while their diseases load later and are waited for; tapping
        // index 1 selects 外科.
        assertEquals(asList("内科", "外科", "儿科", "皮肤科"), rows(left, R.id.tv_disease));
        waitFor("内科's diseases", () -> rows(right, R.id.tv_show_title).equals(asList("感冒", "高血压", "糖尿病", "胃炎")));
        tap(left, 1);
        waitFor("外科's diseases", () -> rows(right, R.id.tv_show_title).equals(asList("阑尾炎", "骨折", "烧烫伤")));
    }

    @Test
    public void diseasePageCollectsAndAnOpenedAgainPageUncollects() { // J3
        String uid = loginAs("13800000002", "123456"); // 用户一 has 感冒 among his collections already
        // uid is the logged-in user's id and forms the first field of the collection rows checked
        // below.
        Disease_WebDetails_Activity page = openColdPage();
        String url = server.url() + "disease.html?id=101";
        // The page loads disease.html with id 101, the id the collection row and the later links
        // use for 感冒.
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        // The collected state comes from a request made when the page starts, so that request must
        // end before the button is clicked.
        pageStarted(page, url);
        page.findViewById(R.id.bt_collect).performClick();
        waitForToast("收藏成功");
        // Collection rows are joined as user/type/target/title; this disease page collects with
        // type 2, while the news test below expects type 4.
        assertTrue(table("collection", "user_id", "type", "target_id", "title").contains(uid + "/2/101/感冒"));

        // opened again, the page learns from the server that it is collected: the button uncollects
        Disease_WebDetails_Activity again = Robolectric.buildActivity(Disease_WebDetails_Activity.class, page.getIntent()).setup().get();
        pageStarted(again, url);
        again.findViewById(R.id.bt_collect).performClick();
        waitForToast("已取消收藏");
        // Title is left out, so the check passes only if no row of that user, type and target
        // remains.
        assertFalse(table("collection", "user_id", "type", "target_id").contains(uid + "/2/101"));
    }

    @Test
    public void newsPageOpenedInPlaceCollectsUncollectsSharesAndKeysGoBack() { // finds 65, 125, 22, 96
        String uid = loginAs("13800000001", "123456"); // 用户一 has 感冒 collected, news 6 not
        Disease_WebDetails_Activity page = openColdPage();
        WebView web = web(page);
        pageStarted(page, server.url() + "disease.html?id=101");
        String news = server.url() + "news/findOne/6";
        // The news link is taken in place: the client returns true and no new screen is expected.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, news));
        // Without canGoBack the back key could not go back in the WebView's history, which is the
        // case checked at the end.
        shadowOf(web).setCanGoBack(true); // the disease page is in its history
        // Starting the news URL switches the collect button to the news item, so collect and
        // uncollect act on type 4, id 6.
        pageStarted(page, news);
        page.findViewById(R.id.bt_collect).performClick();
        waitForToast("收藏成功");
        assertTrue(table("collection", "user_id", "type", "target_id").contains(uid + "/4/6"));
        page.findViewById(R.id.bt_collect).performClick();
        waitForToast("已取消收藏");
        assertFalse(table("collection", "user_id", "type", "target_id").contains(uid + "/4/6"));

        // share asks the page for its title and offers the platforms; no search opens
        page.findViewById(R.id.bt_share).performClick();
        // Sharing asks the page for its title, and the callback is answered by hand as with the
        // related-drug link.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"感冒和流感有什么区别\"");
        waitFor("the share dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "分享到".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // Every started intent is drained; none may target SearchActivity, since the share only
        // offers its platforms.
        for (Intent started; (started = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("SearchActivity"));
        }

        // a volume key leaves the page open; back goes back to the disease page
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        // One goBack call means only the back key reached history and the volume key was passed
        // on; isFinishing stays false because the page had history.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void inPageLinksOpenTherapyNewsAndMoreNews() { // J4, J3's links
        Disease_WebDetails_Activity page = openColdPage();
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String therapy = server.url() + "therapy.html?id=101";
        // The therapy link opens the helper activity with the title 辅助疗法 and the same URL loaded
        // in its own WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, therapy));
        Disease_AssistantWebView_Activity helper = next(page);
        assertEquals("辅助疗法", text(helper, R.id.title_tv));
        assertEquals(therapy, shadowOf(web(helper)).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, server.url() + "news?id=6");
        assertTrue(next(page) instanceof information_webActivity);
        // The part after moreinfo= becomes the infor_id extra of the more-news list, here the
        // string "101".
        client.shouldOverrideUrlLoading(web, server.url() + "moreinfo=101");
        Intent more = shadowOf(page).getNextStartedActivity();
        assertEquals(InformationMoreListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("101", more.getStringExtra("infor_id"));
    }

    @Test
    public void medicationListsTheDiseasesOfACategory() { // J5
        DictionaryMainFragment dict = openDictionary();
        dict.getView().findViewById(R.id.rb_medication).performClick();
        View page = child(dict, MedicationFragment.class).getView();
        ListView left = page.findViewById(R.id.lv_disease);
        ListView right = page.findViewById(R.id.lv_disease_detail);
        // Unlike the disease library, both lists are asserted at once, with no wait; after tapping
        // index 1 the right list shows the digestive-system diseases.
        assertEquals(asList("感冒发热", "消化系统", "皮肤疾病", "心脑血管"), rows(left, R.id.tv_disease));
        assertEquals(asList("感冒", "发热", "咳嗽"), rows(right, R.id.tv_show_title));
        tap(left, 1);
        assertEquals(asList("胃炎", "腹泻", "便秘"), rows(right, R.id.tv_show_title));
    }

    /** 用药 → 感冒: the medicines for a cold. */
    static Medication_detailsList_Activity coldMedicines() {
        DictionaryMainFragment dict = openDictionary();
        dict.getView().findViewById(R.id.rb_medication).performClick();
        // Position 0 of the right list is 感冒, the first disease of the first category.
        tap((ListView) child(dict, MedicationFragment.class).getView().findViewById(R.id.lv_disease_detail), 0);
        Medication_detailsList_Activity list = next(dict.getActivity());
        RecyclerView rv = list.findViewById(R.id.lv_medication_details);
        // Five medicines are expected for 感冒 in the seeded data.
        waitFor("the medicines for 感冒", () -> rows(rv, R.id.tv_medication_name).size() == 5);
        return list;
    }

    /** Opens the 药品类别 drop-down, ticks 中成药 and touches outside the boxes, which closes it. */
    static void filterChinesePatentMedicines(android.app.Activity list) {
        list.findViewById(R.id.rl_yylb).performClick();
        // The drop-down is a PopupWindow; the shadow application hands back the latest one so its
        // boxes can be clicked.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.checkBox2).performClick();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state: a down at x
        // 0 and y 100000, far below the boxes, is the touch outside them that closes the
        // drop-down.
        pop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100000, 0));
    }

    @Test
    public void medicinesOfADiseaseAndTheirFilter() { // J6
        Medication_detailsList_Activity list = coldMedicines();
        RecyclerView rv = list.findViewById(R.id.lv_medication_details);
        assertEquals("对乙酰氨基酚片", rows(rv, R.id.tv_medication_name).get(0));
        // tv_medication_count gives the number of makers of the first medicine, here 3.
        assertEquals("3个厂家", rows(rv, R.id.tv_medication_count).get(0));
        filterChinesePatentMedicines(list);
        waitFor("the 中成药", () -> rows(rv, R.id.tv_medication_name).equals(asList("感冒灵颗粒", "连花清瘟胶囊")));

        // the filter goes on to the products of a medicine, and its drop-down shows it ticked
        tap(rv, 0);
        Medication_FilterList_Activity products = next(list);
        // Both products show 中成药 in iv_yp, so the filter carried over to the products page.
        waitFor("感冒灵颗粒's products", () -> rows((RecyclerView) products.findViewById(R.id.lv_medication_details), R.id.iv_yp)
                .equals(asList("中成药", "中成药")));
        products.findViewById(R.id.rl_yylb).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The products page's own drop-down starts with 中成药 ticked and the other type not,
        // matching the filter it was opened with.
        assertTrue(((CheckBox) pop.findViewById(R.id.checkBox2)).isChecked());
        assertFalse(((CheckBox) pop.findViewById(R.id.checkBox1)).isChecked());
    }

    /** Adds one product each of n medicines for 感冒 and 发热, named by the given name or 感冒药0, 感冒药1... */
    static void addMedicines(int n, String name) {
        for (int i = 0; i < n; i++) {
            // Each new medicine copies row 2 so it keeps that row's other fields; deepCopy keeps
            // addProperty from changing the table's own row.
            com.google.gson.JsonObject m = Db.byId("medicine", "2").deepCopy();
            // Every copy gets a fresh id, so the added rows never replace each other or row 2.
            m.addProperty("id", Db.newId("medicine"));
            // With a name, all n copies share it; without one, they are numbered, for example 感冒药0
            // to 感冒药20 for n equal to 21.
            m.addProperty("general_name", name == null ? "感冒药" + i : name);
            m.addProperty("production_enterprises", "制药厂" + i);
            Db.t("medicine").add(m);
        }
    }

    /** Taps the list's load-more footer. */
    static void loadMore(RecyclerView rv) {
        // The last position of the outer adapter is the footer, since that adapter counts headers
        // and the footer.
        row(rv, rv.getAdapter().getItemCount() - 1).performClick();
    }

    @Test
    public void medicinesOfADiseasePageOnAfterAFailureAndAFilterStartsAtItsFirstPage() { // finds 24, 67, 109
        // 21 added plus the 5 seeded medicines make 26, so with 20 to a page the second page
        // brings the last 6.
        addMedicines(21, null);
        DictionaryMainFragment dict = openDictionary();
        dict.getView().findViewById(R.id.rb_medication).performClick();
        tap((ListView) child(dict, MedicationFragment.class).getView().findViewById(R.id.lv_disease_detail), 0);
        Medication_detailsList_Activity list = next(dict.getActivity());
        RecyclerView rv = list.findViewById(R.id.lv_medication_details);
        waitFor("the first page", () -> rows(rv) == 20);
        // Only the next medicine/disease request fails, so the first loadMore shows 网络异常 and the
        // second must load the same page again.
        failNext("medicine/disease");
        loadMore(rv);
        waitForToast("网络异常");
        loadMore(rv);
        // 26 rows means the failed page was retried and not skipped.
        waitFor("the second page", () -> rows(rv) == 26);
        filterChinesePatentMedicines(list);
        waitFor("the 中成药", () -> rows(rv, R.id.tv_medication_name).equals(asList("感冒灵颗粒", "连花清瘟胶囊")));
        // The second call unticks 中成药, so the list starts again at its first 20 rows and pages on
        // to 26.
        filterChinesePatentMedicines(list); // ticked off: all of them again, a page at a time
        waitFor("the first page again", () -> rows(rv) == 20);
        loadMore(rv);
        waitFor("the second page again", () -> rows(rv) == 26);
    }

    @Test
    public void productsOfAMedicineOpenTheDrugPage() { // J7, J8
        Medication_detailsList_Activity list = coldMedicines();
        tap((RecyclerView) list.findViewById(R.id.lv_medication_details), 0);
        Medication_FilterList_Activity products = next(list);
        // The products page carries the medicine's name as its title.
        assertEquals("对乙酰氨基酚片", text(products, R.id.title_tv));
        RecyclerView rv = products.findViewById(R.id.lv_medication_details);
        waitFor("对乙酰氨基酚片's products", () -> rows(rv, R.id.tv_medication_name)
                .equals(asList("上海强生制药有限公司", "华北制药股份有限公司", "中美天津史克制药有限公司")));
        // Row 1's type, OTC and insurance texts are read together: 西药, OTC乙 and 医保乙.
        assertEquals(asList("西药", "OTC乙", "医保乙"), asList(rows(rv, R.id.iv_yp).get(1), rows(rv, R.id.iv_otc).get(1), rows(rv, R.id.iv_yb).get(1)));
        tap(rv, 0);
        Medication_Webdetails_Activity drug = next(products);
        // Drug pages load drug.html with the product's id, 1 for the first product.
        assertEquals(server.url() + "drug.html?id=1", shadowOf(web(drug)).getLastLoadedUrl());
    }

    @Test
    public void drugPageHandsOtherSitesToTheBrowser() { // find 2
        Medication_detailsList_Activity list = coldMedicines();
        tap((RecyclerView) list.findViewById(R.id.lv_medication_details), 0);
        Medication_FilterList_Activity products = next(list);
        RecyclerView rv = products.findViewById(R.id.lv_medication_details);
        waitFor("the products", () -> rows(rv) == 3);
        tap(rv, 0);
        Medication_Webdetails_Activity drug = next(products);
        WebView web = web(drug);
        // A URL on another host is taken over by the client (true) and given to the browser.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/ad.html"));
        Intent view = shadowOf(drug).getNextStartedActivity();
        // Intents started before, such as a guide page, are skipped until the ACTION_VIEW one.
        while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) {
            view = shadowOf(drug).getNextStartedActivity(); // the start's guide page, if its turn came
        }
        assertEquals("http://other.example/ad.html", view.getDataString());
        // The WebView keeps its own page, since the outside URL is never loaded into it.
        assertEquals(server.url() + "drug.html?id=1", shadowOf(web).getLastLoadedUrl());
        // A URL on the test server is also taken over but loaded into the same WebView, as
        // getLastLoadedUrl then shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "drug.html?id=2"));
        assertEquals(server.url() + "drug.html?id=2", shadowOf(web).getLastLoadedUrl());
    }

    /** Opens a drop-down of the filter, taps the box and touches outside the boxes, which closes it. */
    static void tick(android.app.Activity list, int header, int box) {
        // Same steps as filterChinesePatentMedicines, but for any drop-down header and box.
        list.findViewById(header).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(box).performClick();
        pop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100000, 0));
    }

    @Test
    public void productsPageOnAfterAFailureAndAFilterStartsAtItsFirstPage() { // finds 23, 116
        // 21 added plus the 3 seeded makers give 24 products of 对乙酰氨基酚片: a page of 20, then 4.
        addMedicines(21, "对乙酰氨基酚片");
        Medication_detailsList_Activity list = coldMedicines();
        tap((RecyclerView) list.findViewById(R.id.lv_medication_details), 0);
        Medication_FilterList_Activity products = next(list);
        RecyclerView rv = products.findViewById(R.id.lv_medication_details);
        waitFor("the first page", () -> rows(rv) == 20);
        // Only the next medicine/searchNext request fails; the second loadMore must fetch the same
        // page again.
        failNext("medicine/searchNext");
        loadMore(rv);
        waitForToast("网络异常");
        loadMore(rv);
        waitFor("the second page", () -> rows(rv) == 24);
        // checkBox2 under rl_otc is OTC甲; the first tick filters and the second unticks it, after
        // which the list restarts from its first page.
        tick(products, R.id.rl_otc, R.id.checkBox2); // OTC甲
        waitFor("the OTC甲 products", () -> rows(rv, R.id.tv_medication_name).equals(asList("上海强生制药有限公司", "中美天津史克制药有限公司")));
        tick(products, R.id.rl_otc, R.id.checkBox2);
        waitFor("the first page again", () -> rows(rv) == 20);
        loadMore(rv);
        waitFor("the second page again", () -> rows(rv) == 24);
    }

    /** 急救: the first-aid list. */
    static ListView firstAidList(DictionaryMainFragment dict) {
        dict.getView().findViewById(R.id.rb_first_aid).performClick();
        return child(dict, FirstAidFragment.class).getView().findViewById(R.id.lv_first_aid);
    }

    @Test
    public void firstAidListsEntriesWithTheirLikes() { // J9
        ListView lv = firstAidList(openDictionary());
        assertEquals(asList("烫伤", "骨折", "中暑", "鼻出血", "溺水"), rows(lv, R.id.tv_disease));
        // Titles come at once, while the like counts arrive later and are waited for.
        waitFor("the like counts", () -> rows(lv, R.id.tv_zan).equals(asList("12", "8", "5", "3", "7")));
        // each row at its height, the title on the left
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 2000);
        View row = lv.getChildAt(0);
        // 52dp in pixels is 52 times the density, rounded: 52 at density 1, 104 at density 2.
        assertEquals(Math.round(52 * row.getResources().getDisplayMetrics().density), row.getHeight());
        // The title starts at the row's left padding, with nothing placed before it.
        assertEquals(row.getPaddingLeft(), row.findViewById(R.id.tv_disease).getLeft());
    }

    @Test
    public void firstAidEntryShowsStepsLikesOnceAndCalls120() { // J10
        DictionaryMainFragment dict = openDictionary();
        tap(firstAidList(dict), 0);
        First_Aid_Content_Activity aid = next(dict.getActivity());
        assertEquals("烫伤", text(aid, R.id.tv_first_aid_title_content));
        ListView steps = aid.findViewById(R.id.lv_first_aid_content1);
        assertEquals(asList("立即处理", "后续护理"), rows(steps, R.id.tv_aid_title));
        // The first step of 烫伤 contains the cold-water instruction, read through the adapter like
        // the titles.
        assertTrue(rows(steps, R.id.tv_step_value).get(0).contains("用流动的冷水冲洗烫伤处15到30分钟"));

        // A like raises the entry's count from 12 to 13; a second like shows 您已经赞过了 and leaves it
        // at 13.
        aid.findViewById(R.id.rl_dianzhan).performClick();
        waitForToast("点赞成功");
        assertEquals("13", count("aid", "1", "count"));
        aid.findViewById(R.id.rl_dianzhan).performClick();
        waitForToast("您已经赞过了");
        assertEquals("13", count("aid", "1", "count"));

        aid.findViewById(R.id.tv_caution).performClick();
        Dialog caution = ShadowDialog.getLatestDialog();
        // The caution dialog lists when to call 120, read through its own ListView.
        assertEquals(asList("以下情况请拨打120"), rows((ListView) caution.findViewById(R.id.lv_make_call), R.id.tv_step_title2));
        caution.findViewById(R.id.rl_make_call).performClick();
        Intent dial = shadowOf(aid).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:120", dial.getDataString());
    }

    @Test
    public void relatedDrugsLinkSearchesOnTheDrugTab() throws Exception { // J11, J15
        SearchActivity search = searchFromColdPage();
        assertEquals("感冒", text(search, R.id.et_ss_content));
        ViewPager vp = search.findViewById(R.id.vp_infor);
        // The search opens on the drug tab, which the loop below shows to be index 3.
        assertEquals("药品", vp.getAdapter().getPageTitle(vp.getCurrentItem()));
        RecyclerView drugs = results(page(search, Search_MedicationFragment.class));
        waitFor("the drugs for 感冒", () -> rows(drugs, R.id.tv_show_title).equals(
                asList("对乙酰氨基酚片", "布洛芬缓释胶囊", "感冒灵颗粒", "连花清瘟胶囊", "维生素C片")));

        // to every page and back to each, by the tabs and 全部's headers (相关疾病, 相关资讯, 相关药品)
        ViewGroup tabs = search.findViewById(R.id.tab_search);
        // Each round goes to tab 4 and then to tab 0 (全部), so the click on 全部 is always a real
        // switch, then taps a section's header at position -1; the last header, rv_search2, must
        // lead back to the drugs.
        for (int header : new int[]{R.id.rv_search3, R.id.rv_search1, R.id.rv_search2}) {
            tabs.getChildAt(4).performClick();
            tabs.getChildAt(0).performClick();
            tap((RecyclerView) page(search, Search_AllFragment.class).getView().findViewById(header), -1); // its header
        }
        assertEquals(3, vp.getCurrentItem());
        // The same RecyclerView instance shows that the drug page was kept across the switches,
        // not built again.
        assertEquals(drugs, results(page(search, Search_MedicationFragment.class)));
    }

    @Test
    public void searchFindsFirstAidEntries() throws Exception { // issue 14
        SearchActivity search = searchFromColdPage();
        search(search, "烫");
        ((ViewGroup) search.findViewById(R.id.tab_search)).getChildAt(4).performClick();
        RecyclerView aid = results(page(search, Search_FirstAidFragment.class));
        waitFor("the first aid for 烫", () -> rows(aid, R.id.tv_show_title).equals(asList("烫伤")));
        tap(aid, 0);
        // Tapping the result opens the same entry screen as the first-aid list.
        First_Aid_Content_Activity detail = next(search);
        assertEquals("烫伤", text(detail, R.id.tv_first_aid_title_content));
    }

    @Test
    public void keyboardSearchFillsAllFourTabs() throws Exception { // J12, J15
        SearchActivity search = searchFromColdPage();
        ViewPager vp = search.findViewById(R.id.vp_infor);
        search(search, "高血压");
        waitFor("the drugs", () -> rows(results(page(search, Search_MedicationFragment.class)), R.id.tv_show_title)
                .equals(asList("硝苯地平控释片", "苯磺酸氨氯地平片")));
        waitFor("the news", () -> rows(results(page(search, Search_InformationFragment.class)), R.id.tv_user)
                .equals(asList("高血压患者的饮食注意事项")));
        // Page 1 of the ViewPager is the disease page.
        vp.setCurrentItem(1);
        RecyclerView diseases = results(page(search, Search_DiseaseFragment.class));
        waitFor("the diseases", () -> rows(diseases, R.id.tv_show_title).equals(asList("高血压")));
        tap(diseases, 0);
        // The disease page gets the name through the title_name extra.
        assertEquals("高血压", next(search).getIntent().getStringExtra("title_name")); // the name collect sends
        vp.setCurrentItem(0);
        View all = page(search, Search_AllFragment.class).getView();
        // 全部 shows every section; its rv_search2 holds the two drugs.
        waitFor("all", () -> rows((RecyclerView) all.findViewById(R.id.rv_search2), R.id.tv_show_title).size() == 2);
        assertEquals(asList("高血压"), rows((RecyclerView) all.findViewById(R.id.rv_search3), R.id.tv_show_title));
        assertEquals(asList("高血压患者的饮食注意事项"), rows((RecyclerView) all.findViewById(R.id.rv_search1), R.id.tv_user));
        // The search of 高血压 raised its hot-word count on the server to 19.
        assertEquals("19", hotWordCount("高血压"));
    }

    @Test
    public void hotWordTagSearchesAndIsKeptInTheHistory() throws Exception { // J13, J14
        SearchActivity search = searchFromColdPage();
        ViewGroup tags = search.findViewById(R.id.flowlayout_groud);
        // Six hot words are shown as tags in the flow layout.
        waitFor("the hot words", () -> tags.getChildCount() == 6);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            words.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        assertEquals(asList("感冒", "发热", "高血压", "湿疹", "胃炎", "烫伤"), words);
        // Tapping the fourth tag, 湿疹, fills the box and runs its search.
        tags.getChildAt(3).performClick();
        assertEquals("湿疹", text(search, R.id.et_ss_content));
        waitFor("the drugs for 湿疹", () -> rows(results(page(search, Search_MedicationFragment.class)), R.id.tv_show_title)
                .equals(asList("丁酸氢化可的松乳膏")));
        // The tag search is counted too, bringing 湿疹's count to 13.
        waitFor("the hot word counted", () -> "13".equals(hotWordCount("湿疹")));

        // clearing the box shows the history, read back from personInfo.db
        search.findViewById(R.id.ivDeleteText).performClick();
        View hot = search.findViewById(R.id.rl_hot_searcher);
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(asList("湿疹"), rows((RecyclerView) hot.findViewById(R.id.rv_search), R.id.tv_ss_name));
        // A new SearchActivity lists the same history, so it is read back from storage and not
        // from the first activity.
        SearchActivity later = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(asList("湿疹"), rows((RecyclerView) later.findViewById(R.id.rl_hot_searcher).findViewById(R.id.rv_search), R.id.tv_ss_name));
    }

    @Test
    public void emptyAndUnknownSearchesShowTheirMessages() throws Exception {
        SearchActivity search = searchFromColdPage();
        // An empty word shows a toast asking for input.
        search(search, "");
        waitForToast("请输入搜索内容");
        search(search, "xyz");
        View drugs = page(search, Search_MedicationFragment.class).getView();
        // A word with no results shows rl_tip; its first child shows the dict_no_result text.
        waitFor("the no-result tip", () -> drugs.findViewById(R.id.rl_tip).getVisibility() == View.VISIBLE);
        TextView tip = (TextView) ((ViewGroup) drugs.findViewById(R.id.rl_tip)).getChildAt(0);
        assertEquals(search.getString(R.string.dict_no_result), tip.getText().toString());
    }

    static String hotWordCount(String word) {
        // Linear scan of the hot_word table; the first row with this word gives its count, and
        // null means the word is absent.
        for (com.google.gson.JsonObject w : Db.t("hot_word")) {
            if (word.equals(Db.s(w, "word"))) {
                return Db.s(w, "count");
            }
        }
        return null;
    }

    /** The rows of a stand-in server table, each as "a/b/c" of the given fields. */
    static List<String> table(String name, String... fields) {
        List<String> out = new ArrayList<>();
        for (com.google.gson.JsonObject row : Db.t(name)) {
            StringBuilder sb = new StringBuilder();
            for (String f : fields) {
                // The first field gets no leading slash, so fields user_id, type and target_id
                // give a string like uid/2/101.
                sb.append(sb.length() == 0 ? "" : "/").append(Db.s(row, f));
            }
            out.add(sb.toString());
        }
        return out;
    }

    @Test
    public void searchPagesLoadEveryPageAfterAFailureAReturnAndANewWord() throws Exception { // issue 25
        // 25 rows for each of the three tables give two pages each: 20, then 5.
        for (int i = 1; i <= 25; i++) { // diseases, news and drugs 样例1 to 样例25: two pages of each
            for (String[] table : new String[][]{{"condition", "name"}, {"news", "title"}, {"medicine", "general_name"}}) {
                com.google.gson.JsonObject row = new com.google.gson.JsonObject();
                // Ids are 90 followed by i, from 901 to 9025, next to the seeded rows; each row
                // has only an id and a name.
                row.addProperty("id", "90" + i);
                row.addProperty(table[1], "样例" + i);
                Db.t(table[0]).add(row);
            }
        }
        // 感冒 has only a few rows, so each page first loads whole with load-more off.
        SearchActivity search = searchFromColdPage(); // 感冒's few rows: every page whole, load-more off
        ((ViewPager) search.findViewById(R.id.vp_infor)).setCurrentItem(1);
        List<Fragment> pages = asList(page(search, Search_DiseaseFragment.class),
                page(search, Search_InformationFragment.class), page(search, Search_MedicationFragment.class));
        // Moving to page 1 first makes the disease page show its one row for 感冒 before the new
        // word.
        waitFor("感冒's disease", () -> rows(results(pages.get(0))) == 1);
        search(search, "样例");
        for (Fragment f : pages) {
            RecyclerView rv = results(f);
            waitFor("the first 20", () -> rows(rv) == 20);
            // The reset stops a 网络异常 toast left from the previous page from satisfying this page's
            // wait.
            ShadowToast.reset();
            // Only the next global/search request fails, so the first tap on the footer (tap 20)
            // shows the toast and the second loads the last 5.
            failNext("global/search");
            tap(rv, 20); // the load-more footer, the connection lost
            waitForToast("网络异常");
            tap(rv, 20);
            waitFor("all 25 of " + f, () -> rows(rv) == 25);
        }
        // Back from another screen, each page reloads from its first 20 rows and can still page on
        // to 25.
        NewsTest.comeBack(search); // back from another screen: each page starts again from its first page
        for (Fragment f : pages) {
            RecyclerView rv = results(f);
            waitFor("the first 20 again", () -> rows(rv) == 20);
            tap(rv, 20);
            waitFor("all 25 of " + f + " again", () -> rows(rv) == 25);
        }
        // 样例1 matches 样例1 and 样例10 to 样例19, 11 rows, so each page shows all of them at once.
        search(search, "样例1"); // 样例1 and 样例10 to 样例19
        for (Fragment f : pages) {
            waitFor("the new word's 11 in " + f, () -> rows(results(f)) == 11);
        }
    }
}
