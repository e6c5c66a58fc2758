/*
 * Collects a feedback message, an optional contact and an optional photo, and sends them to the
 * server's feedback/save endpoint. The text watcher mirrors the message into content and shows a
 * character counter. Tapping add-picture first requests a Qiniu upload token, which fills qNtoken
 * and upLoadQNurl asynchronously, and then opens a single-photo square cropper. A result with
 * request code 101 sets the local path, a random object key and imageUri1. On send, imageUri1
 * decides whether the photo is uploaded and whether the image URL is included.
 */
package com.alveren.ugc.ui.my.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.TakePhotoUtils;
import com.alveren.ugc.http.HttpConstant;
import com.alveren.ugc.http.HttpQiNiuTokenRequest;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class Personal_Suggest_activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Personal_Suggest_activity";
    private EditText et_phone_number;
    private EditText et_suggest;
    /**
     * Set on every text change and null until the first edit; the send check treats null like an
     * empty message.
     */
    private String content;
    private Dialog selectImageDialog;
    private Uri imageUri;
    /**
     * Request code passed to TakePhotoUtils when the camera option in selectImage is chosen.
     */
    private static final int TAKE_PHOTO_REQUEST_THREE = 555;
    /**
     * Local file path of the picked photo, used as the data argument of the Qiniu upload.
     */
    private String background_picPath;
    private RelativeLayout rl_pic;
    private InputStream sbs;
    private ImageView iv_yijian_pic;
    private TextView tv_shanchu;
    /**
     * qNtoken and upLoadQNurl are filled only by the token callback started from add-picture, so
     * they stay null until that request succeeds.
     */
    private String qNtoken;
    private String upLoadQNurl;
    /**
     * Qiniu object key, IMAGE_FEEDBACK_PATH followed by a random UUID; it is regenerated for each
     * picked photo, and removing the photo nulls it.
     */
    private String image_name;
    private Uri imageUri1;
    private String version;
    private Bitmap getBitmap1;
    private static final int TAKE_PHOTO_REQUEST_ONE = 333;
    private static final int TAKE_PHOTO_REQUEST_TWO = 444;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_suggest);
        setTitle(this, "意见反馈");
        // Only the release string is stored, for example "10", which is later sent as "Android
        // 10".
        version = Build.VERSION.RELEASE;
        initView();
    }

    private void initView() {
        RelativeLayout rl_send = (RelativeLayout) findViewById(R.id.rl_send);
        et_suggest = (EditText) findViewById(R.id.et_suggest);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        final TextView tv_countText = (TextView) findViewById(R.id.tv_countText);
        TextView tv_add_pic = (TextView) findViewById(R.id.tv_add_pic);
        tv_shanchu = (TextView) findViewById(R.id.tv_shanchu);
        iv_yijian_pic = (ImageView) findViewById(R.id.iv_yijian_pic);
        rl_pic = (RelativeLayout) findViewById(R.id.rl_bottom_add_pic);
        rl_pic.setVisibility(View.GONE);
        tv_add_pic.setOnClickListener(this);
        rl_send.setOnClickListener(this);
        tv_shanchu.setOnClickListener(this);
        et_suggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept in step with the EditText on each change, so content always holds the
                // current full text.
                content = s.toString();
                // The counter shows the current length over 800, for example 25 characters
                // displays "25/800"; this code only displays the 800 and does not stop longer
                // input.
                tv_countText.setText(s.length() + "/800");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shanchu:
                // Removing the picture drops it from the feedback and hides the preview.
                getBitmap1 = null;
                imageUri1 = null;
                image_name = null;
                rl_pic.setVisibility(View.GONE);
                break;
            case R.id.rl_send:
                // Only null or the empty string is rejected; a message of spaces alone passes and
                // is sent.
                if (content == null || "".equals(content)) {
                    THToast.showText(this, "意见不能为空");
                } else {
                    // imageUri1 is set in onActivityResult after a photo has been picked, and
                    // cleared when the picture is removed.
                    if (imageUri1 != null) {
                        // UploadManager works asynchronously, so the feedback request on the next
                        // line goes out at once and does not wait for the upload's complete
                        // callback.
                        uploadImage(background_picPath, image_name, qNtoken);
                    }
                    // The image parameter is the Qiniu URL prefix followed by the object key, so
                    // it points where the upload will store the file, or is "" when no photo is
                    // attached.
                    fanKui_Request("Android " + version, et_suggest.getText().toString(), et_phone_number.getText().toString(), imageUri1 != null ? upLoadQNurl + image_name : "");
                }
                break;
            case R.id.tv_add_pic:
                // The token is requested before the picker opens so that it is likely set by the
                // time the user sends; nothing waits for Success to run.
                new HttpQiNiuTokenRequest() {
                    @Override
                    public void Success(String qiNiuToken, String mupLoadQNurl) {
                        qNtoken = qiNiuToken;
                        upLoadQNurl = mupLoadQNurl;

                    }
                }.getTokenRequest(this);
                // Allows exactly one photo, skips the preview screen and crops to a 1:1 ratio
                // before returning to onActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .start(this);

                break;
            default:
                break;
        }
    }

    /**
     * Builds a bottom-sheet dialog with camera, album and cancel actions; each call creates a new
     * Dialog and replaces selectImageDialog.
     */
    private void selectImage() {
        selectImageDialog = new Dialog(this, R.style.MyDialogTheme);
        selectImageDialog.setContentView(R.layout.personal_dialog);
        RelativeLayout rl_paizhao = (RelativeLayout) selectImageDialog.findViewById(R.id.rl_paizhao);
        RelativeLayout rl_xiangce = (RelativeLayout) selectImageDialog.findViewById(R.id.rl_xiangce);
        View bt_canle = selectImageDialog.findViewById(R.id.bt_canle);
        bt_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageDialog.dismiss();
            }
        });
        rl_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The Uri returned by TakePhotoUtils is stored in imageUri; if takePhoto
                    // throws IOException, the trace is printed and imageUri keeps its old value.
                    imageUri = TakePhotoUtils.takePhoto(Personal_Suggest_activity.this, TAKE_PHOTO_REQUEST_THREE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        rl_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromAlbum();
            }
        });
        // The changed width only takes effect because lp is written back with setAttributes below;
        // the sheet spans the full width and sits at the bottom.
        Window window = selectImageDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        window.setAttributes(lp);
        selectImageDialog.show();
    }

    /**
     * Opens any app that offers images through ACTION_GET_CONTENT, with request code 111.
     */
    public void pickImageFromAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 111);
    }

    /**
     * Deletes the row behind uri through the content resolver with no selection, so the whole item
     * that uri names is removed.
     */
    public static void deleteImageUri(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * The first decode with inJustDecodeBounds only fills outWidth and outHeight without
     * allocating pixels. The returned options then decode at a fixed quarter scale: a 4000x3000
     * photo comes out about 1000x750, and in RGB_565, at 2 bytes per pixel, that is about 1.5 MB.
     */
    public static BitmapFactory.Options getOptions(String tmpfile) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//设置这个值，目的是为了在加载照片的时候不去加载照片，而只是获取照片的属性，这样可以减少内存的消耗
        //options.outHeight和options.outWidth属性可以获取到图片的长和宽
        BitmapFactory.decodeFile(tmpfile, options);
        //设置好配置信息后，返回options
        options.inPreferredConfig = Bitmap.Config.RGB_565;//设置图片的显示格式
        //options.inSampleSize是一个比例的值，表示缩放图片的比例，如果这个值是1，那么就不缩放
        //如果这个值是4，那么加载后的图片长和宽是原图的1/4，可以根据手机屏幕分辨率和图片的长和宽比例来设置这个值
        options.inSampleSize = 4;
        // Reset so that a later decode with these options returns a bitmap; while it is true,
        // decodeFile returns null.
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Uploads the file at path data under object key with token. The outcome is only logged, so
     * the caller learns nothing about success or failure.
     */
    private void uploadImage(String data, String key, String token) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            Log.e("qiniu complete", "Upload Success");
                        } else {
                            Log.e("qiniu complete", "Upload Fail");
                        }
                        Log.e("qiniu complete", key + ",\r\n " + info + ",\r\n " + response);
                    }
                }, new UploadOptions(null, "showhealth-dev", false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                            }
                        }, null));
    }

    /**
     * LinkedHashMap keeps the parameters in insertion order: version, content, contact, then
     * image.
     */
    private void fanKui_Request(String version, String content, String contact, String image) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("version", version);
        params.put("content", content);
        params.put("contact", contact);
        params.put("image", image);
        HttpRequest.post(this, "feedback/save", params, true, new MyStringCallback() {
            @Override
            public void myResponse(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The status code is read from the meta object; if meta or code is missing, or
                    // the body is not JSON, the exception lands in the catch and shows the
                    // network-error toast.
                    int code = jsonObject.getJSONObject("meta").getInt("code");
                    // Both 200 and 201 count as saved; any other code leaves the form open with no
                    // message.
                    if (code == 200 || code == 201) {
                        startActivity(new Intent(Personal_Suggest_activity.this, MySuggestFinishActivity.class));
                        // Finishing after starting the confirmation screen removes the filled form
                        // from the back stack.
                        finish();
                    }
                } catch (Exception e) {
                    THToast.showText(Personal_Suggest_activity.this, "网络异常");
                }
            }

            @Override
            public void myOnError(String responseString) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 101 are handled; results for codes 111 and 555
        // are ignored here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                rl_pic.setVisibility(View.VISIBLE);
                // The path comes from the "CAMEAR_PATH" extra, spelled as it is here, and each
                // pick gets a fresh UUID key, so picking a photo again never reuses an earlier
                // key.
                background_picPath = data.getStringExtra("CAMEAR_PATH");
                image_name = HttpConstant.IMAGE_FEEDBACK_PATH + UUID.randomUUID().toString();

                // Setting imageUri1 is what makes the send handler upload the photo and include
                // its URL.
                imageUri1 = Uri.fromFile(new File(background_picPath));
                GlideUtils.loadImageUriView(this, imageUri1, iv_yijian_pic);
            }
        }
    }

}
