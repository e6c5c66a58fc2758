/*
 * Robolectric UI tests that drive the post editors, the food editor, drafts, preview and My posts
 * by clicking real views, then check both the screens and the tables and files held by the
 * stubserver.Db stub. Most tests build a fresh MainActivity through openEditorFromPostsTab or
 * openMyPosts and move between screens with next or waitForNext. Every picture goes in the same
 * way: a click starts the picker, picture writes a PNG into the public Pictures folder, and pick
 * plays the user at that picker and hands its result back. The failure tests call failNext for the
 * upload-token request before the editor is opened, and then use sendThrice to check that nothing
 * is stored until a later send succeeds. The ugc.review_delay_ms system property is set before
 * each test and cleared after it, so every test starts with the same review delay.
 */
package com.alveren.ugc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.ugc.db_access.DBAccess;
import com.alveren.ugc.http.HttpConstant;
import com.alveren.ugc.ui.bleachery.activity.BleacheryAddTagActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryAuditingActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryDetailsActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryDraftActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryHuodongListActivty;
import com.alveren.ugc.ui.bleachery.activity.BleacheryPreviewActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryReleaseActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacherySendSuccessActivity;
import com.alveren.ugc.ui.bleachery.activity.BleacheryShowTagActivity;
import com.alveren.ugc.ui.bleachery.activity.My_BleacheryActivity;
import com.alveren.ugc.ui.food.activity.BleacheryFoodClassifyActivity;
import com.alveren.ugc.ui.food.activity.BleacheryFoodMixListActivity;
import com.alveren.ugc.ui.food.activity.BleacheryFoodReleaseActivity;
import com.alveren.ugc.ui.login.LoginMainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing posts (issue 7): the editors, images, tags, drafts, preview and my posts. */
public class PublishTest extends AppTestBase {

    @Before
    public void reviewAtOnce() {
        // Sets the property to "0" before each test; myPostsOpenByReviewStateAndDelete raises it
        // to 600000 and then expects its new post to still read 正在审核.
        System.setProperty("ugc.review_delay_ms", "0");
    }

    @After
    public void reviewDefault() {
        // System properties are global to the JVM, so clearing this one keeps the value, including
        // the 600000 one test sets, from reaching later tests or test classes.
        System.clearProperty("ugc.review_delay_ms");
    }

    // ---------- the jobs ----------

    /** Main → posts tab → 发布: checks, cover and photos from the picker, text rows, a tag; the post is stored and listed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void writeAPostPublishesItToMyPostsAndTheFeed() throws Exception {
        // The later assertions expect the stored post to carry user_id "1", so this login is what
        // ties the post to that user.
        loginAs("13800000001", "123456");
        BleacheryReleaseActivity release = openEditorFromPostsTab();

        // A send with an empty title must stop at the title check; the toast text is the only
        // visible sign that nothing was sent.
        release.findViewById(R.id.rl_send).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.et_title)).setText("周末的杂粮粥");
        // With a title but no cover, the next check in line is the cover, so the order of the two
        // toasts is also checked.
        release.findViewById(R.id.rl_send).performClick();
        assertEquals("请添加封面图", ShadowToast.getTextOfLatestToast());

        File cover = picture("cover.png", Color.RED);
        release.findViewById(R.id.tv_add_head_pic).performClick();
        pick(release, cover);
        // Once a cover is set, the add-cover prompt is expected to be hidden.
        assertEquals(View.GONE, release.findViewById(R.id.tv_add_head_pic).getVisibility());

        // Before any photo is added, the editor list holds a single text row at position 0.
        editorText(release, 0).setText("小米、红豆和燕麦，慢火熬一小时。");
        release.findViewById(R.id.rl_bottom_add_pic).performClick();
        pick(release, picture("bowl.png", Color.BLUE));
        RecyclerView rows = (RecyclerView) release.findViewById(R.id.rv_saiji);
        assertEquals(3, rows.getChildCount());
        release.findViewById(R.id.rl_bottom_add_pic).performClick();
        pick(release, picture("spoon.png", Color.GRAY));
        assertEquals(5, rows.getChildCount());
        editorText(release, 2).setText("出锅前撒一把枸杞。");
        editorText(release, 4).setText("配一碟凉拌黄瓜。");

        release.findViewById(R.id.rl_biaoqian).performClick();
        BleacheryShowTagActivity tags = next(release);
        TagFlowLayout hot = (TagFlowLayout) tags.findViewById(R.id.flowlayout_groud);
        // The suggested tags arrive after the screen opens, so the test waits for them before
        // reading the first chip's text.
        waitFor("the suggested tags", () -> hot.getChildCount() > 0);
        String tag = ((TextView) hot.getChildAt(0)).getText().toString();
        hot.getChildAt(0).performClick();
        tags.findViewById(R.id.tv_right_button).performClick();
        TagFlowLayout chosen = (TagFlowLayout) release.findViewById(R.id.flowlayout_already_add);
        // Confirming on the tag screen is expected to leave exactly one chip in the editor's
        // chosen-tags layout.
        assertEquals(1, chosen.getChildCount());

        release.findViewById(R.id.rl_send).performClick();
        assertTrue(waitForNext(release) instanceof BleacherySendSuccessActivity);

        JsonObject post = lastPost();
        assertEquals("1", Db.s(post, "user_id"));
        assertEquals("2", Db.s(post, "type"));
        assertEquals("周末的杂粮粥", Db.s(post, "title"));
        // The review delay is 0 from the @Before method, and the post is expected to be stored
        // with is_review "2".
        assertEquals("2", Db.s(post, "is_review"));
        assertTrue(post.get("item").toString().contains(tag));
        String content = post.get("content").toString();
        // The content field is checked as raw JSON text, so all three paragraphs, including those
        // typed below the two photos, must appear in it.
        assertTrue(content, content.contains("慢火熬一小时") && content.contains("撒一把枸杞") && content.contains("凉拌黄瓜"));
        String coverUrl = Db.s(post, "cover_pic");
        assertTrue(coverUrl, coverUrl.startsWith(server.url() + "files/image/show/"));
        // Db.files is keyed by the part of the URL after "files/". For a cover of server.url() +
        // "files/image/show/a.png" the key is "image/show/a.png". The upload can finish after the
        // post is stored, so the test waits for it.
        waitFor("the cover upload", () -> Db.files.containsKey(coverUrl.substring((server.url() + "files/").length())));

        My_BleacheryActivity mine = openMyPosts();
        waitFor("my posts", () -> titles(mine).contains("周末的杂粮粥"));
        // feed returns the raw response body, so this checks that the title appears anywhere in
        // the show/find answer for type "|2|".
        assertTrue(feed("|2|").contains("周末的杂粮粥"));
    }

    /** My posts → 发布 → 美食: meal class required, mix linked, ingredients; stored as a lunch post. */
    @Test
    public void writeAFoodPostWithMealClassMixAndIngredients() {
        loginAs("13800000001", "123456");
        My_BleacheryActivity mine = openMyPosts();
        mine.findViewById(R.id.tv_create).performClick();
        // The create button opens a popup menu; popupView returns that popup's content so its food
        // entry can be clicked.
        popupView().findViewById(R.id.ll_add_food).performClick();
        BleacheryFoodReleaseActivity food = next(mine);

        ((EditText) food.findViewById(R.id.et_title)).setText("番茄牛肉饭");
        food.findViewById(R.id.tv_add_head_pic).performClick();
        pick(food, picture("beef.png", Color.GREEN));
        food.findViewById(R.id.rl_send).performClick();
        // Title and cover are set, so the meal-class check is the one expected to stop this send.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

        food.findViewById(R.id.rl_classify).performClick();
        BleacheryFoodClassifyActivity classify = next(food);
        classify.findViewById(R.id.rl_lunch).performClick();
        classify.findViewById(R.id.tv_right_button).performClick();
        // Choosing lunch and confirming is expected to write 午餐 back into the food editor.
        assertEquals("午餐", ((TextView) food.findViewById(R.id.tv_classify_value)).getText().toString());

        food.findViewById(R.id.rl_relate).performClick();
        BleacheryFoodMixListActivity mixes = next(food);
        RecyclerView mixRows = (RecyclerView) mixes.findViewById(R.id.rv_content);
        // The mix list loads from the server, so the test waits for a row before clicking the
        // first one.
        waitFor("the mixes I viewed", () -> mixRows.getChildCount() > 0);
        mixRows.getChildAt(0).performClick();
        assertEquals("高纤燕麦早餐搭配", ((TextView) food.findViewById(R.id.tv_relate_value)).getText().toString());

        RecyclerView materials = (RecyclerView) food.findViewById(R.id.rv_material);
        food.findViewById(R.id.tv_add_food).performClick();
        food.findViewById(R.id.tv_add_food).performClick();
        // Two clicks yield three rows, so the editor is expected to start with one empty
        // ingredient row.
        waitFor("three ingredient rows shown", () -> materials.getChildCount() == 3);
        ((EditText) materials.getChildAt(0).findViewById(R.id.ed_material_title)).setText("牛肉");
        ((EditText) materials.getChildAt(0).findViewById(R.id.ed_material_value)).setText("150克");
        ((EditText) materials.getChildAt(1).findViewById(R.id.ed_material_title)).setText("番茄");
        ((EditText) materials.getChildAt(2).findViewById(R.id.ed_material_title)).setText("米饭");

        food.findViewById(R.id.rl_send).performClick();
        Activity sent = waitForNext(food);
        assertTrue(sent.getClass().getName(), sent instanceof BleacherySendSuccessActivity);
        JsonObject post = lastPost();
        // A post sent with the lunch class is expected to be stored as type "32", and its linked
        // mix as collocation_id "1".
        assertEquals("32", Db.s(post, "type"));
        assertEquals("1", Db.s(post, "collocation_id"));
        String materialsSent = post.get("materials").toString();
        assertTrue(materialsSent, materialsSent.contains("牛肉") && materialsSent.contains("150克")
                && materialsSent.contains("番茄") && materialsSent.contains("米饭"));
        assertTrue(feed("|32|").contains("番茄牛肉饭"));
    }

    /** 发布 → save a draft → preview → publish from the preview: stored, and the draft is gone. */
    @Test
    public void previewThenPublishFromThePreview() {
        loginAs("13800000001", "123456");
        BleacheryReleaseActivity release = openEditorFromPostsTab();
        ((EditText) release.findViewById(R.id.et_title)).setText("预览里发布");
        release.findViewById(R.id.tv_add_head_pic).performClick();
        pick(release, picture("preview.png", Color.YELLOW));
        editorText(release, 0).setText("先看看效果");
        release.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving is expected to store exactly one draft for user "1" in the app's local database.
        assertEquals(1, new DBAccess(release).queryAllCaogao("1").size());

        release.findViewById(R.id.rl_yulan).performClick();
        BleacheryPreviewActivity preview = next(release);
        assertEquals("预览里发布", ((TextView) preview.findViewById(R.id.tv_show_title)).getText().toString());
        assertEquals("用户一", ((TextView) preview.findViewById(R.id.tv_author)).getText().toString());
        // The send is made from the preview screen, not from the editor behind it.
        preview.findViewById(R.id.tv_send).performClick();
        Activity sent = waitForNext(preview);
        assertTrue(sent.getClass().getName(), sent instanceof BleacherySendSuccessActivity);
        assertEquals("预览里发布", Db.s(lastPost(), "title"));
        // After publishing, the draft saved earlier is expected to be gone from the local
        // database.
        assertEquals(0, new DBAccess(release).queryAllCaogao("1").size());
    }

    /** 发布 → back → save; My posts → 草稿: listed, reopened with its content, deleted by a long press. */
    @Test
    public void draftIsSavedReopenedAndDeleted() {
        loginAs("13800000001", "123456");
        BleacheryReleaseActivity release = openEditorFromPostsTab();
        ((EditText) release.findViewById(R.id.et_title)).setText("还没写完的晒记");
        editorText(release, 0).setText("第一段");
        // Backing out of an edited editor opens a dialog, and its OK button is expected to save
        // the draft and close the editor.
        release.findViewById(R.id.tv_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(release.isFinishing());

        My_BleacheryActivity mine = openMyPosts();
        mine.findViewById(R.id.tv_right_button).performClick();
        BleacheryDraftActivity drafts = next(mine);
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.lv_collect);
        waitFor("the draft card", () -> list.getChildCount() == 1);
        assertEquals("还没写完的晒记", ((TextView) list.getChildAt(0).findViewById(R.id.tv_show_title)).getText().toString());
        TextView status = (TextView) list.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals("【草稿】", status.getText().toString());
        // Checking isShown, not just the text, means the 【草稿】 label must actually be visible on
        // the card.
        assertTrue(status.isShown());

        // Clicking the card is expected to reopen the editor with the saved title and first
        // paragraph filled in.
        list.getChildAt(0).performClick();
        BleacheryReleaseActivity reopened = next(drafts);
        assertEquals("还没写完的晒记", ((EditText) reopened.findViewById(R.id.et_title)).getText().toString());
        assertEquals("第一段", editorText(reopened, 0).getText().toString());

        // The draft list activity is still alive after the editor was started over it, so its card
        // can take the long press.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(0, new DBAccess(drafts).queryAllCaogao("1").size());
    }

    /** My posts: counts, review states (under review opens the review preview, can't be deleted), delete. */
    @Test
    public void myPostsOpenByReviewStateAndDelete() {
        // Overrides the @Before value with a long delay, so the post sent below is still under
        // review when My posts opens.
        System.setProperty("ugc.review_delay_ms", "600000");
        loginAs("13800000001", "123456");
        BleacheryReleaseActivity release = openEditorFromPostsTab();
        ((EditText) release.findViewById(R.id.et_title)).setText("等待审核的晒记");
        release.findViewById(R.id.tv_add_head_pic).performClick();
        pick(release, picture("wait.png", Color.CYAN));
        release.findViewById(R.id.rl_send).performClick();
        waitForNext(release);

        My_BleacheryActivity mine = openMyPosts();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.lv_collect);
        // Two posts are expected: the one just sent and the stored post with id 102, which is
        // deleted at the end of the test.
        waitFor("my two posts", () -> posts(list) == 2);
        TextView status = (TextView) list.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals("正在审核", status.getText().toString());
        assertTrue(status.isShown());
        // tv_fans_value is filled after the list opens, so the test waits for the expected "12".
        waitFor("my counts", () -> "12".equals(((TextView) mine.findViewById(R.id.tv_fans_value)).getText().toString()));

        list.getChildAt(0).performLongClick();
        // A post under review must not offer deletion; the long press gives only this toast.
        assertEquals("审核中，不能进行删除操作", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        // Clicking a post under review opens the review preview, not the details screen.
        BleacheryAuditingActivity auditing = next(mine);
        waitFor("the post under review", () -> "等待审核的晒记".equals(
                ((TextView) auditing.findViewById(R.id.tv_show_title)).getText().toString()));

        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        waitFor("the deleted post gone", () -> posts(list) == 1);
        // Deleting the second row is expected to remove post 102 from the stub table, so row 1 is
        // expected to be that post.
        assertEquals(null, Db.byId("show", "102"));
    }

    /** A post turned down by the review reopens in the editor from My posts and is sent again under its id. */
    @Test
    public void rejectedPostIsEditedAndSentAgain() {
        loginAs("13800000001", "123456");
        BleacheryReleaseActivity release = openEditorFromPostsTab();
        ((EditText) release.findViewById(R.id.et_title)).setText("减肥药包邮");
        release.findViewById(R.id.tv_add_head_pic).performClick();
        pick(release, picture("bad.png", Color.BLACK));
        release.findViewById(R.id.rl_send).performClick();
        waitForNext(release);
        String id = Db.s(lastPost(), "id");
        // The test expects this title to come back with is_review "3". The rest of the test treats
        // that value as a rejected post.
        assertEquals("3", Db.s(lastPost(), "is_review"));

        My_BleacheryActivity mine = openMyPosts();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.lv_collect);
        waitFor("the rejected post", () -> posts(list) == 2);
        assertEquals("审核未通过", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        list.getChildAt(0).performClick();
        BleacheryReleaseActivity edit = waitForNext(mine);
        assertEquals("减肥药包邮", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        // When a rejected post is reopened, the save-draft button is expected to be hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_save).getVisibility());
        ((EditText) edit.findViewById(R.id.et_title)).setText("自制低糖酸奶");
        edit.findViewById(R.id.rl_send).performClick();
        waitForNext(edit);
        assertEquals("自制低糖酸奶", Db.s(Db.byId("show", id), "title"));
        // Sending again is expected to update the same row under the saved id, with the new title
        // and is_review back to "2", rather than add a new post.
        assertEquals("2", Db.s(Db.byId("show", id), "is_review"));
    }

    /** 发布 → 标签 → 自定义标签 (search by keyword) and 活动 (open activities): both go with the post. */
    @Test
    public void tagFromSearchAndAnActivityGoWithThePost() {
        loginAs("13800000001", "123456");
        BleacheryReleaseActivity release = openEditorFromPostsTab();
        release.findViewById(R.id.rl_biaoqian).performClick();
        BleacheryShowTagActivity tags = next(release);
        tags.findViewById(R.id.tv_add_tag).performClick();
        BleacheryAddTagActivity add = next(tags);
        add.findViewById(R.id.tv_right_button).performClick();
        // Confirming the custom-tag screen with no text is expected to stop with this toast.
        assertEquals("标签名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_ss_content)).setText("燕");
        RecyclerView found = (RecyclerView) add.findViewById(R.id.rv_content);
        // posts counts the adapter's loaded data, not the views on screen, so the wait ends as
        // soon as any search result is loaded.
        waitFor("the tags found", () -> posts(found) > 0);
        assertEquals("燕麦", ((TextView) found.getChildAt(0).findViewById(R.id.tv_show_title)).getText().toString());
        found.getChildAt(0).performClick();
        // Tapping a search result is expected to close the add-tag screen and add the result as a
        // chip on the tag screen behind it.
        assertTrue(add.isFinishing());
        assertEquals(1, ((TagFlowLayout) tags.findViewById(R.id.flowlayout_already_add)).getChildCount());
        tags.findViewById(R.id.tv_right_button).performClick();

        release.findViewById(R.id.rl_huodong).performClick();
        BleacheryHuodongListActivty activities = next(release);
        RecyclerView rows = (RecyclerView) activities.findViewById(R.id.rv_content);
        waitFor("the open activities", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        TagFlowLayout chips = (TagFlowLayout) release.findViewById(R.id.flowlayout_already_add);
        assertEquals(2, chips.getChildCount());
        // After an activity is chosen, two chips are shown, and the activity's chip is expected to
        // come first.
        assertEquals("晒出好早餐", ((TextView) chips.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString());

        ((EditText) release.findViewById(R.id.et_title)).setText("燕麦早餐打卡");
        release.findViewById(R.id.tv_add_head_pic).performClick();
        pick(release, picture("oat.png", Color.WHITE));
        release.findViewById(R.id.rl_send).performClick();
        BleacherySendSuccessActivity done = waitForNext(release);
        JsonObject post = lastPost();
        assertEquals("1", Db.s(post, "activity_id"));
        // Only the searched tag goes into item; the chosen activity goes out as activity_id "1".
        assertEquals("[\"燕麦\"]", post.get("item").toString());
        done.findViewById(R.id.tv_finish).performClick();
        assertTrue(next(done) instanceof MainActivity);
    }

    /**
     * 发布 before the upload token came, after deleting a photo above the row being written, and with a tag
     * chosen and removed again: nothing is posted while the files are not uploaded; a later 发布 posts them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSendWhoseUploadsFailedPostsNothingAndALaterSendPostsThePhotos() {
        loginAs("13800000001", "123456");
        // Records the newest post id before anything is sent, so sendThrice can tell that the
        // failed first send stored nothing.
        String before = Db.s(lastPost(), "id");
        // Fails the upload-token request before the editor is opened, so the token is already
        // missing when the editor starts.
        failNext("oss/getUploadToken");
        BleacheryReleaseActivity release = openEditorFromPostsTab();
        ((EditText) release.findViewById(R.id.et_title)).setText("第二次才发出去");
        release.findViewById(R.id.tv_add_head_pic).performClick();
        pick(release, picture("again.png", Color.MAGENTA));
        release.findViewById(R.id.rl_bottom_add_pic).performClick();
        pick(release, picture("first.png", Color.DKGRAY));
        // Focus is on row 2, the text row below the first photo, when the photo above it is
        // deleted.
        editorText(release, 2).requestFocus();
        RecyclerView rows = (RecyclerView) release.findViewById(R.id.rv_saiji);
        // Deletes the picture row at position 1.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ib_delete).performClick();
        release.findViewById(R.id.rl_bottom_add_pic).performClick();
        pick(release, picture("second.png", Color.GREEN));
        // After the delete and the second photo, the text typed at position 1 is expected to
        // become content[1], with the new photo right after it at content[2].
        editorText(release, 1).setText("删掉一张图后接着写");

        release.findViewById(R.id.rl_biaoqian).performClick();
        chooseHotTag(next(release));
        release.findViewById(R.id.rl_biaoqian).performClick();
        BleacheryShowTagActivity tags = next(release);
        ((TagFlowLayout) tags.findViewById(R.id.flowlayout_already_add)).getChildAt(0).findViewById(R.id.tv_tag).performClick();
        tags.findViewById(R.id.tv_right_button).performClick();
        // The tag is chosen on one visit to the tag screen and removed on a second visit, so the
        // editor is expected to end with no chips.
        assertEquals(0, ((TagFlowLayout) release.findViewById(R.id.flowlayout_already_add)).getChildCount());

        JsonArray content = sendThrice(release, R.id.rl_send, before).get("content").getAsJsonArray();
        assertEquals("删掉一张图后接着写", content.get(1).getAsJsonObject().get("value").getAsString());
        String photo = content.get(2).getAsJsonObject().get("value").getAsString();
        // Checks that the photo stored in content was really uploaded, using the same key rule as
        // the cover: the URL after "files/".
        assertTrue(photo, Db.files.containsKey(photo.substring((server.url() + "files/").length())));
    }

    /** 预览 → 发布 before the upload token came: nothing is posted; a later 发布 posts the cover once and the tag once. */
    @Test
    public void aPreviewSendWhoseUploadFailedSendsTheCoverAndTheTagOnce() {
        loginAs("13800000001", "123456");
        String before = Db.s(lastPost(), "id");
        BleacheryReleaseActivity release = openEditorFromPostsTab();
        ((EditText) release.findViewById(R.id.et_title)).setText("预览里再发一次");
        release.findViewById(R.id.tv_add_head_pic).performClick();
        pick(release, picture("again2.png", Color.LTGRAY));
        release.findViewById(R.id.rl_biaoqian).performClick();
        String tag = chooseHotTag(next(release));
        // Here the token request is failed after the tag is chosen, just before the preview opens.
        failNext("oss/getUploadToken");
        release.findViewById(R.id.rl_yulan).performClick();
        BleacheryPreviewActivity preview = next(release);
        // item must hold the tag exactly once, even after three sends.
        assertEquals("[\"" + tag + "\"]", sendThrice(preview, R.id.tv_send, before).get("item").toString());
    }

    /** 美食 before the upload token came: nothing is posted; a later 发布 posts the cover once. */
    @Test
    public void aFoodSendWhoseUploadFailedPostsNothingAndALaterSendPostsTheCover() {
        loginAs("13800000001", "123456");
        String before = Db.s(lastPost(), "id");
        My_BleacheryActivity mine = openMyPosts();
        mine.findViewById(R.id.tv_create).performClick();
        // The failure is armed after the create menu opens but before the food editor starts.
        failNext("oss/getUploadToken");
        popupView().findViewById(R.id.ll_add_food).performClick();
        BleacheryFoodReleaseActivity food = next(mine);
        ((EditText) food.findViewById(R.id.et_title)).setText("第二次才发出的午餐");
        food.findViewById(R.id.tv_add_head_pic).performClick();
        pick(food, picture("lunch.png", Color.RED));
        food.findViewById(R.id.rl_classify).performClick();
        BleacheryFoodClassifyActivity classify = next(food);
        classify.findViewById(R.id.rl_lunch).performClick();
        classify.findViewById(R.id.tv_right_button).performClick();
        // Besides sendThrice's checks, the post is expected to keep the lunch type "32".
        assertEquals("32", Db.s(sendThrice(food, R.id.rl_send, before), "type"));
    }

    /** My posts → 草稿 with a stored draft of a kind this version shows no card for: the card opens, and a long press deletes, its own draft. */
    @Test
    public void draftCardsKeepTheirOwnRowsPastOneThatShowsNoCard() {
        loginAs("13800000001", "123456");
        BleacheryReleaseActivity release = openEditorFromPostsTab();
        ((EditText) release.findViewById(R.id.et_title)).setText("留着明天写");
        release.findViewById(R.id.tv_save).performClick();
        DBAccess db = new DBAccess(release);
        int saved = db.queryAllCaogao("1").get(0).getId();
        // Adds a second draft straight into the local database whose JSON content has flag
        // "video"; the list below is expected to show no card for it.
        db.insertBeacheryCaogao("1", "{\"flag\":\"video\",\"title\":\"视频草稿\"}");

        My_BleacheryActivity mine = openMyPosts();
        mine.findViewById(R.id.tv_right_button).performClick();
        BleacheryDraftActivity drafts = next(mine);
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.lv_collect);
        waitFor("the draft card", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals(saved, shadowOf(drafts).getNextStartedActivity().getIntExtra("caogaoid", 0));

        // A real long press is a down event, then a hold longer than the long-press timeout, then
        // an up event. Idling the main looper for twice the timeout lets the long-press callback
        // run before the up arrives.
        View card = list.getChildAt(0); // a long press as a finger makes it: held, then let go
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The up event after a long press must not also count as a click that opens the editor.
        assertNull(shadowOf(drafts).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(1, db.queryAllCaogao("1").size());
        // The one remaining draft is expected to be the video draft, so the long press deleted the
        // card's own row and not the hidden one.
        assertTrue(db.queryAllCaogao("1").get(0).getContent().contains("video"));
    }

    /** 美食 → 关联搭配 with more than a page of mixes viewed: a next page lost to the network is asked again, none skipped. */
    @Test
    public void aMixPageLostToTheNetworkIsAskedAgain() {
        // Adds 20 mixes with ids 4 to 23 and a viewing record for each by user 1. Each record's
        // seconds field is its id padded to two digits, so id 4 gets ":04" and id 23 gets ":23",
        // and records keep a fixed order by time.
        for (int i = 4; i <= 23; i++) {
            JsonObject mix = new JsonObject();
            mix.addProperty("id", String.valueOf(i));
            mix.addProperty("title", "搭配" + i);
            mix.addProperty("list_pic", Db.s(Db.byId("collocation", "1"), "list_pic"));
            Db.t("collocation").add(mix);
            JsonObject seen = new JsonObject();
            seen.addProperty("user_id", "1");
            seen.addProperty("collocation_id", String.valueOf(i));
            seen.addProperty("create_time", String.format("2024-03-01 10:00:%02d", i));
            Db.t("collocation_record").add(seen);
        }
        loginAs("13800000001", "123456");
        My_BleacheryActivity mine = openMyPosts();
        mine.findViewById(R.id.tv_create).performClick();
        popupView().findViewById(R.id.ll_add_food).performClick();
        BleacheryFoodReleaseActivity food = next(mine);
        food.findViewById(R.id.rl_relate).performClick();
        BleacheryFoodMixListActivity mixes = next(food);
        RecyclerView list = (RecyclerView) mixes.findViewById(R.id.rv_content);
        // Passes 22 to the shared paging check; the test also expects a 网络异常 toast afterwards.
        PostsTabTest.failedPageAskedAgain(list, "collocation/findCollocationRecord", 22);
        assertTrue(ShadowToast.showedToast("网络异常"));
    }

    /** My posts → a published post → 编辑 → 预览 of a long post: scrolled past its centred and bold rows, plain paragraphs show plain. */
    @Test
    public void previewOfALongPostShowsPlainParagraphsPlain() {
        JsonArray content = new JsonArray();
        for (int i = 0; i < 16; i++) {
            JsonObject row = new JsonObject();
            // Row 0 is a "title_c" row, row 1 is a "p_s" row, and rows 2 to 15 are plain "p"
            // paragraphs labelled 第2段 to 第15段.
            row.addProperty("type", i == 0 ? "title_c" : i == 1 ? "p_s" : "p");
            row.addProperty("value", "第" + i + "段");
            content.add(row);
        }
        // Replaces the content of stored post 102, which is the only post in My posts for this
        // user.
        Db.byId("show", "102").add("content", content);
        loginAs("13800000001", "123456");
        My_BleacheryActivity mine = openMyPosts();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.lv_collect);
        waitFor("my post", () -> posts(list) == 1);
        list.getChildAt(0).performClick();
        BleacheryDetailsActivity details = next(mine);
        waitText(details, R.id.tv_show_title, "好用的低脂酸奶机");
        details.findViewById(R.id.tv_share_more).performClick();
        // The edit entry sits in the share-more popup on the details screen.
        popupView().findViewById(R.id.tv_bianji).performClick();
        BleacheryReleaseActivity edit = next(details);
        edit.findViewById(R.id.rl_yulan).performClick();
        BleacheryPreviewActivity preview = next(edit);
        RecyclerView rows = (RecyclerView) preview.findViewById(R.id.rv_content);
        // Scrolls one position at a time and idles, so each row is laid out before its view holder
        // is read. Views first bound to the styled rows 0 and 1 may be reused for later rows, and
        // each plain row must still have no bold typeface and START|TOP gravity.
        for (int position = 2; position < 16; position++) {
            rows.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            TextView paragraph = (TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content);
            assertTrue(paragraph.getText() + " plain", paragraph.getTypeface() == null || !paragraph.getTypeface().isBold());
            assertEquals(paragraph.getText() + " left", Gravity.START | Gravity.TOP, paragraph.getGravity());
        }
    }

    /** Not logged in: leaving the editor offers to log in. */
    @Test
    public void leavingTheEditorLoggedOutOffersLogin() {
        // No login is made here, so the editor runs for a logged-out user.
        BleacheryReleaseActivity release = openEditorFromPostsTab();
        release.findViewById(R.id.tv_back).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_login).performClick();
        assertTrue(next(release) instanceof LoginMainActivity);
    }

    // ---------- helpers ----------

    static BleacheryReleaseActivity openEditorFromPostsTab() {
        // Builds a new MainActivity on each call, so the editor always opens from a freshly set-up
        // main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_fabu).performClick();
        return next(main);
    }

    /** On the tag screen: picks the first suggested tag and confirms; returns the tag. */
    static String chooseHotTag(BleacheryShowTagActivity tags) {
        // The suggested tags load after the screen opens, so the method waits for the first chip.
        // It returns that chip's text as it was before the click.
        TagFlowLayout hot = (TagFlowLayout) tags.findViewById(R.id.flowlayout_groud);
        waitFor("the suggested tags", () -> hot.getChildCount() > 0);
        String tag = ((TextView) hot.getChildAt(0)).getText().toString();
        hot.getChildAt(0).performClick();
        tags.findViewById(R.id.tv_right_button).performClick();
        return tag;
    }

    /**
     * Sends while the files can't be uploaded (no upload token came): told, nothing posted. Sends again, the post
     * lost to the network. Sends a third time: posted, with its cover uploaded and named once. Returns the post.
     */
    static JsonObject sendThrice(Activity editor, int send, String lastBefore) {
        // First send: the upload token was failed earlier through failNext, so the expected result
        // is the upload-error toast and no new post. The newest post id must still equal
        // lastBefore.
        editor.findViewById(send).performClick();
        waitFor("the failed upload told", () -> "上传服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(lastBefore, Db.s(lastPost(), "id"));
        // Counts the onError log entries before the second send, so a new one shows that the
        // failed post request came back as an error.
        int lost = ShadowLog.getLogsForTag("onError").size();
        failNext("show/saveOrUpdateV2");
        // Second send: the upload is expected to go through, but the post request itself is
        // failed.
        editor.findViewById(send).performClick();
        waitFor("the lost post", () -> ShadowLog.getLogsForTag("onError").size() > lost);
        // Third send: nothing is failed, so it is expected to reach the success screen.
        editor.findViewById(send).performClick();
        assertTrue(waitForNext(editor) instanceof BleacherySendSuccessActivity);
        JsonObject post = lastPost();
        String files = server.url() + "files/";
        String cover = Db.s(post, "cover_pic");
        // The cover must sit under files/ plus HttpConstant.IMAGE_SHOW_PATH, and its key, the URL
        // after "files/", must be present in Db.files.
        assertTrue(cover, cover.startsWith(files + HttpConstant.IMAGE_SHOW_PATH) && Db.files.containsKey(cover.substring(files.length())));
        return post;
    }

    static My_BleacheryActivity openMyPosts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The My tab's views appear after its menu item is clicked, so the test waits for the My
        // posts entry before clicking it.
        main.findViewById(R.id.menu_my).findViewById(R.id.rl_menu).performClick();
        waitFor("the my tab", () -> main.findViewById(R.id.rl_my_saiji) != null);
        main.findViewById(R.id.rl_my_saiji).performClick();
        return next(main);
    }

    /** A picture file on the device, where the picker looks. */
    static File picture(String name, int color) {
        // Grants both the older storage permission and the newer media-images permission, so the
        // picker can list files under either permission model.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes a 40 by 30 PNG filled with the given colour into the public Pictures folder. An
        // existing file of the same name is overwritten, and an IOException is rethrown unchecked.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Plays the user at the picker the editor opened: taps the file (then 完成 when several may be picked). */
    static void pick(Activity editor, File file) {
        // Takes the picker intent from the editor's for-result queue. The click that started the
        // picker must come right before this call.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the picker", request);
        // Clears the same start from the plain started-activity queue, so a later next on the
        // editor does not return the picker.
        shadowOf(editor).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(request.intent.getComponent() == null ? null : classOf(request.intent), request.intent).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // Searches the picker's list for the row whose item text equals the file's path. There is
        // no break, so if several rows match, the last one wins, and -1 means the file is not
        // listed.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (file.getAbsolutePath().equals(String.valueOf(list.getAdapter().getItem(i)))) {
                row = i;
            }
        }
        assertTrue("the picture is listed", row >= 0);
        list.performItemClick(null, row, row);
        // A single-pick picker finishes on the tap. If it is still open, it allows several picks
        // and needs the 完成 button.
        if (!picker.isFinishing()) {
            findText(picker.getWindow().getDecorView(), "完成").performClick();
        }
        // Passes the picker's result code and intent back to the editor. Idling the looper then
        // lets the editor's follow-up work run before the test looks at its rows.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            // Loads the activity class named by the intent's component; a missing class is
            // rethrown unchecked.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static EditText editorText(Activity editor, int position) {
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.rv_saiji);
        // Rows appear only after layout, so the method waits for a view holder at the position. It
        // fails with a ClassCastException if the row is not a text row.
        waitFor("the editor rows", () -> rows.findViewHolderForAdapterPosition(position) != null);
        return (EditText) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ed_content);
    }

    static String titles(Activity list) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.lv_collect);
        StringBuilder out = new StringBuilder();
        // Only the child views attached now are read, so titles of rows scrolled out of view are
        // not in the result. Each title is followed by a newline, and rows without tv_show_title
        // are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View title = rows.getChildAt(i).findViewById(R.id.tv_show_title);
            if (title != null) {
                out.append(((TextView) title).getText()).append('\n');
            }
        }
        return out.toString();
    }

    static int posts(RecyclerView list) {
        // Counts the items loaded into the adapter, including rows not on screen; it fails if the
        // list uses another adapter type.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static View popupView() {
        // Takes the most recently shown popup window and fails if none was shown.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the create menu", popup);
        return popup.getContentView();
    }

    static JsonObject lastPost() {
        JsonObject last = null;
        for (JsonObject show : Db.t("show")) {
            // Compares ids as numbers: with ids "9" and "102", a string comparison would pick "9",
            // but this picks 102. It returns null if the table is empty.
            if (last == null || Long.parseLong(Db.s(show, "id")) > Long.parseLong(Db.s(last, "id"))) {
                last = show;
            }
        }
        return last;
    }

    /** The titles a feed (show/find by type) lists, asked of the server the way the feeds ask it. */
    static String feed(String type) {
        try {
            // Asks the server directly with the form fields type, page 1 and rows 20, and returns
            // the whole response body as text, so callers can only check what it contains.
            okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "show/find")
                    .post(new okhttp3.FormBody.Builder().add("type", type).add("page", "1").add("rows", "20").build()).build()).execute();
            return r.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first search that checks the root itself first. It returns the first match in
        // child order, or null when nothing in the tree matches.
        if (cls.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myPostsLoadOnAfterADeleteAndAFailedPage() {
        loginAs("13800000001", "123456");
        // Adds 21 entries through PostsTabTest.storeCopies, based on post 102, so the list has
        // more rows than the first page of 20 expected below.
        PostsTabTest.storeCopies("show", "102", 21);
        My_BleacheryActivity mine = openMyPosts();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.lv_collect);
        waitFor("my first page", () -> posts(list) == 20);
        int stored = Db.t("show").size();
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // Waits until the stub table has exactly one row fewer, so the paging check starts after
        // the delete has been stored.
        waitFor("the post deleted", () -> Db.t("show").size() == stored - 1);
        // Then checks paging on the same list, passing 21, after the delete has shifted the rows.
        PostsTabTest.failedPageAskedAgain(list, "show/find", 21);
    }
}
