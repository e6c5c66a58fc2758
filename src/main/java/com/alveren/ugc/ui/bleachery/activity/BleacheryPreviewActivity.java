/*
 * Shows a read-only preview of a post (cover picture, title, author, text and image rows, tags
 * and, for food posts, a materials list) built from intent extras, and publishes it when send is
 * tapped. onCreate collects the extras, drops empty text rows, starts an upload-token request in
 * the background and fills the views. On send, local images are uploaded to Qiniu with that token.
 * A counter of pending uploads holds back a prepared post Runnable until the last upload ends, and
 * the Runnable runs at once when nothing needed uploading. A successful save deletes the matching
 * local draft and opens the success screen.
 */
package com.alveren.ugc.ui.bleachery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.bean.Bleachery_BaseEditorBean;
import com.alveren.ugc.bean.Bleachery_FoodMaterialsBean;
import com.alveren.ugc.bean.Bleachery_SaveDraftBean;
import com.alveren.ugc.bean.Bleachery_Tag_huodongBean;
import com.alveren.ugc.bean.Bleachery_UploadeditorBean;
import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GlideUtils;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.db_access.DBAccess;
import com.alveren.ugc.http.HttpConstant;
import com.alveren.ugc.http.HttpQiNiuTokenRequest;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.ui.food.adapter.BleacheryMaterialAdapter;
import com.alveren.ugc.ui.food.adapter.FoodItemQuickAdapter;
import com.alveren.ugc.view.THToast;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;


public class BleacheryPreviewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Carries the cover's local path and name; after a successful cover upload the name is
	 * rewritten in place, so later readers see the new value.
	 */
	private Bleachery_SaveDraftBean.BleacheryBackgroundPic backgroundPic = null;
	private List<Bleachery_BaseEditorBean> listEditorBean = new ArrayList<>();
	private ArrayList<Bleachery_Tag_huodongBean> list_display_tag=new ArrayList<Bleachery_Tag_huodongBean>();
	private Personal_BaseInfo_JsonBean.DataEntity baseInfo;
	private List<Bleachery_FoodMaterialsBean> list_food_material = new ArrayList<>();
	private String title;
	private String showId;
	/**
	 * QNToken and upLoadImageUrl are filled asynchronously by getTokenRequest and stay null until
	 * the first answer arrives.
	 */
	private String QNToken;
	private String background_picUrl;
	private String background_picPath;
	private String upLoadImageUrl;
	private String activityId;
	private List<String> listTag = new ArrayList<>();
	private String from;
	private String userId;
	private String foodTitle;
	private String typeId;
	private String foodId="";
	/**
	 * 0 is the default when the extra is absent and means there is no local draft to delete.
	 */
	private int caogaoid;
	/**
	 * Number of uploads started by the current send and not yet completed; reaching zero triggers
	 * the post or the failure message.
	 */
	private int uploading;
	/**
	 * Set by any failed upload of the batch and cleared when the batch ends, so one failure blocks
	 * the whole post.
	 */
	private boolean uploadFailed;
	/**
	 * Rebuilt on every send tap and run either directly or by the completion handler of the last
	 * upload.
	 */
	private Runnable sendAfterUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beachery_preview);

		backgroundPic = (Bleachery_SaveDraftBean.BleacheryBackgroundPic)getIntent().getSerializableExtra("backgroundPic");
		title = getIntent().getStringExtra("title");
		showId = getIntent().getStringExtra("showId");
		from = getIntent().getStringExtra("from");
		activityId=getIntent().getStringExtra("activityID");
		userId = getIntent().getStringExtra("userId");
		caogaoid = getIntent().getIntExtra("caogaoid",0);
		foodId = getIntent().getStringExtra("foodId");
		foodTitle=getIntent().getStringExtra("foodTitle");
		typeId=getIntent().getStringExtra("typeId");
		// These two extras are required here, since addAll of a missing (null) extra throws.
		listEditorBean.addAll((List<Bleachery_BaseEditorBean>) getIntent().getSerializableExtra("listEditorBean"));
		list_display_tag.addAll((ArrayList<Bleachery_Tag_huodongBean>)getIntent().getSerializableExtra("list_display_tag"));
		baseInfo = (Personal_BaseInfo_JsonBean.DataEntity) GlobalData.getInstance().getGlobalData("baseInfo",null);

		// Materials are read only for food posts; other posts keep an empty list, which also
		// becomes the hidden materials section.
		if(!TextUtils.isEmpty(from) && "food".equals(from)){
			list_food_material.addAll((ArrayList<Bleachery_FoodMaterialsBean>) getIntent().getSerializableExtra("list_food_material"));
		}

		// Pruning must come before initView so the content adapter is built on the cleaned list;
		// the token request starts early so it has time to answer before send is tapped.
		initFoodArticle();
		getTokenRequest();
		initView();
		MobclickAgent.onEvent(this,"show_pub_preview");
	}

	//去除食材内容为空部分的文章内容
	private void initFoodArticle() {
		// The i-- after a removal keeps the next row from being skipped: with rows [empty text,
		// empty text, image], index 0 is removed, i returns to 0, the second empty text is
		// removed, and only the image remains.
		for (int i=0 ;i<listEditorBean.size() ;i++){
			if (listEditorBean.get(i).getItemType()==1) {
				String Value=listEditorBean.get(i).getValue();
				if (TextUtils.isEmpty(Value)){
					listEditorBean.remove(i);
					i--;
				}
			}
		}
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_show_title);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_author = (TextView) findViewById(R.id.tv_author);
		TextView tv_send = (TextView) findViewById(R.id.tv_send);
		ImageView iv_gender = (ImageView) findViewById(R.id.iv_gender);
		tv_send.setOnClickListener(this);

		CircleImageView iv_head_pic = (CircleImageView) findViewById(R.id.iv_head_pic);
		if(baseInfo!=null){
			GlideUtils.loadImageViewLoading(this, baseInfo.getImage(), iv_head_pic, R.drawable.default_head_pic, R.drawable.default_head_pic);
			tv_author.setText(baseInfo.getNickname());

			String gender = baseInfo.getGender();
			// Any other gender value, or none, leaves the icon from the layout.
			if("男".equals(gender)){
				iv_gender.setImageResource(R.drawable.shaiji_man);
			}else if("女".equals(gender)){
				iv_gender.setImageResource(R.drawable.shaiji_women);
			}
		}

		TextView tv_mix_tile = (TextView) findViewById(R.id.tv_show_dapei);
		if(!TextUtils.isEmpty(foodTitle)){
			tv_mix_tile.setVisibility(View.VISIBLE);
			tv_mix_tile.setText("查看原搭配："+foodTitle);
		}else{
			tv_mix_tile.setVisibility(View.GONE);
		}

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ImageView iv_background_pic = (ImageView)findViewById(R.id.iv_background_pic);
		if(title!=null && title.length()>0){
			tv_title.setText(title);
		}


		// A local file path takes priority over the stored name or URL when picking what to show
		// as the cover.
		if(backgroundPic!=null){
			background_picPath = backgroundPic.getBackground_Path();
			background_picUrl = backgroundPic.getBackground_name();
			if(background_picPath !=null && background_picPath.length() >0){
				Uri uri = Uri.fromFile(new File(background_picPath));
				GlideUtils.loadImageUriView(this, uri, iv_background_pic);
			}else if(background_picUrl!=null && background_picUrl.length() >0){
				GlideUtils.loadImageView(this, background_picUrl, iv_background_pic);
			}
		}

		//原材料
		TextView tv_material_flag = (TextView)findViewById(R.id.tv_material_flag);
		RecyclerView.LayoutManager materialsLayoutManager = new LinearLayoutManager(this);
		RecyclerView rv_material = (RecyclerView)findViewById(R.id.rv_material);
		rv_material.setLayoutManager(materialsLayoutManager);
		BleacheryMaterialAdapter materialAdapter = new BleacheryMaterialAdapter(this, R.layout.rv_food_material_show_item, list_food_material);
		rv_material.setAdapter(materialAdapter);

		if( !TextUtils.isEmpty(from) && "food".equals(from)){
			tv_material_flag.setVisibility(View.VISIBLE);
			rv_material.setVisibility(View.VISIBLE);
		}else{
			tv_material_flag.setVisibility(View.GONE);
			rv_material.setVisibility(View.GONE);
		}

		//RecyclerView
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		RecyclerView mRecyclerView = (RecyclerView)findViewById(R.id.rv_content);
		mRecyclerView.setLayoutManager(layoutManager);

		FoodItemQuickAdapter commonAdapter = new FoodItemQuickAdapter(BleacheryPreviewActivity.this,listEditorBean);
		mRecyclerView.setAdapter(commonAdapter);
		commonAdapter.setEnableLoadMore(false);
		mRecyclerView.setAdapter(commonAdapter);

		// 流标
		TagFlowLayout flowlayout_already_add = (TagFlowLayout) findViewById(R.id.flowlayout_already_add);
		// All tags are shown here; the adapter styles activity tags and custom tags differently.
		myTagAdapter myTagAdapter1 = new myTagAdapter(list_display_tag);
		flowlayout_already_add.setAdapter(myTagAdapter1);
	}

	//获取七牛图为上传存储空间以及token
	private void getTokenRequest() {
		new HttpQiNiuTokenRequest(){
			@Override
			public void Success(String QNToken,String url) {
				// Each answer overwrites both fields, including the fresh request made after a
				// failed upload batch.
				BleacheryPreviewActivity.this.QNToken=QNToken;
				BleacheryPreviewActivity.this.upLoadImageUrl = url;
			}
		}.getTokenRequest(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_send:
				MobclickAgent.onEvent(this,"show_pub_pub");
				// A category is required before anything is checked or uploaded.
				if(TextUtils.isEmpty(typeId)){
					THToast.showText(this, "请选择分类");
					break;
				}

				//背景图
				//1.上传背景图picName的
				//2.封装背景图片
				if(background_picPath !=null && background_picPath.length()>0){
					// The cover is only uploaded when its name still starts with IMAGE_SHOW_PATH;
					// otherwise the name is posted unchanged.
					if (backgroundPic.getBackground_name().startsWith(HttpConstant.IMAGE_SHOW_PATH)) {
						// Once uploaded, the stored background name becomes the upload URL prefix
						// followed by the upload key, and that combined value is what gets posted as
						// cover_pic_review.
						uploadImage(backgroundPic.getBackground_Path(), backgroundPic.getBackground_name(),QNToken);
					}
				}else if(background_picUrl != null && background_picUrl.length()>=1){

				}else{
					// With neither a local path nor a name there is no cover, so the send stops
					// here.
					THToast.showText(this, "请添加背景图片");
					break;
				}
				List<Bleachery_UploadeditorBean> uploadList_content_rows = new ArrayList<>();
				if(listEditorBean!=null && listEditorBean.size()>0) {
					for (int i = 0; i < listEditorBean.size(); i++) {
						int itemType = listEditorBean.get(i).getItemType();
						String value = listEditorBean.get(i).getValue();
						// An image row with both a local path and a value uploads the file under
						// that value as key and posts the URL prefix plus key; otherwise the value
						// is posted as it is. Rows of types other than 1 and 2 are dropped.
						if (itemType == 2) {
							//图片
							String path = listEditorBean.get(i).getImageLocalPath();
							if (!path.equals("") && !value.equals("")) {
								uploadImage(path, value, QNToken);
								uploadList_content_rows.add(new Bleachery_UploadeditorBean("img", upLoadImageUrl+value));
							} else {
								uploadList_content_rows.add(new Bleachery_UploadeditorBean("img", value));
							}
						} else if (itemType == 1) {
							//文字
							uploadList_content_rows.add(new Bleachery_UploadeditorBean("p", value));
						}
					}
				}
				// Cleared on each tap so repeated sends don't accumulate tags; only custom tags
				// (empty activity id) go into item_review, while activity tags travel through
				// activityId.
				listTag.clear();
				for (int i=0;i<list_display_tag.size();i++){
					if (list_display_tag.get(i).getActivityId().length()<1){
						listTag.add(list_display_tag.get(i).getContent());
					}
				}

				final Gson gson = new Gson();
				// The content JSON is fixed at tap time, but the cover name is read only when the
				// Runnable runs, after any cover upload has rewritten it.
				final String list_content_rows2Json = gson.toJson(uploadList_content_rows);
				// The post waits for the uploads (see uploadImage).
				sendAfterUpload = new Runnable() {
					@Override
					public void run() {
						if( !TextUtils.isEmpty(from) && "food".equals(from)){
							String material_rowsJson = gson.toJson(list_food_material);
							putBleacheryContentRequest(showId, userId, backgroundPic.getBackground_name(), title, list_content_rows2Json,activityId,"",foodId,material_rowsJson);
						}else{
							String ListJson = gson.toJson(listTag);
							putBleacheryContentRequest(showId, userId, backgroundPic.getBackground_name(), title, list_content_rows2Json,activityId,ListJson,foodId,"");
						}
					}
				};
				// Zero means no upload was started, so the post goes now; otherwise the completion
				// handler of the last upload runs it.
				if (uploading == 0) {
					sendAfterUpload.run();
				}

				break;
			default:break;
		}
	}

	//上传图片
	// When the last upload of a send is done, the post goes if all of them worked; otherwise the
	// user is told and a fresh token is asked for the next send.
	private void uploadImage(String filePath, String picName , String QNToken ) {
		// Counted before put so the counter already includes this upload when any completion
		// arrives.
		uploading++;
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(filePath, picName, QNToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						if (info.isOK()) {
							Log.e("qiniu complete", "Upload Success");
							// Matching the key against the stored cover name is how the cover
							// upload is told apart from content images, whose rows already hold
							// the prefix plus key.
							if (key.equals(backgroundPic.getBackground_name())) {
								backgroundPic.setBackground_name(upLoadImageUrl+key);
							}
						} else {
							Log.e("qiniu complete", "Upload Fail");
							uploadFailed = true;
						}
						Log.e("qiniu complete", key + ",\r\n "
								+ info + ",\r\n " + res);
						// For a cover and two content images the count goes 3, 2, 1, 0, and only
						// the completion that reaches 0 decides; if any one failed, nothing is
						// posted and the user must tap send again, which repeats every upload.
						if (--uploading == 0) {
							if (uploadFailed) {
								uploadFailed = false;
								THToast.showText(BleacheryPreviewActivity.this, "上传服务器异常");
								getTokenRequest();
							} else {
								sendAfterUpload.run();
							}
						}
					}
				}, new UploadOptions(null, "showhealth-dev", false,
						new UpProgressHandler() {
							public void progress(String key, double percent) {
							}
						},
						null));
	}

	//放送状态,自定义标签list_display_tag
	private void putBleacheryContentRequest(String showId, String userid, String backgroundPicName, String title,
												String ContentJson, String ActivityId,String flagItemJson,String collocation_id,String material) {
		Map<String, String> params = new LinkedHashMap<>();
		// The id is sent only when editing an existing show; without it the request carries no id.
		if (showId != null && showId.length()>0){
			params.put("id",showId);
		}
		// Food posts use the chosen category; every other post is sent with type 2.
		if( !TextUtils.isEmpty(from) && "food".equals(from)){
			params.put("type", typeId);
		}else{
			params.put("type", "2");
		}
		params.put("user_id", userid);
		params.put("cover_pic_review", backgroundPicName);
		params.put("title_review", title);
		params.put("content_review", ContentJson);
		params.put("activity_id",ActivityId);
		params.put("item_review",flagItemJson);
		params.put("platform","app");
		params.put("collocation_id",collocation_id);
		params.put("materials_review",material);

		HttpRequest.post(this, "show/saveOrUpdateV2", params, true, new MyStringCallback() {
			@Override
			public void myResponse(String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONObject metaJson = json.getJSONObject("meta");
					// Only meta code 200 counts as success; any other code leaves the screen
					// unchanged with no message.
					if(metaJson.getInt("code")==200){
						// 发送成功,进行另外一个Activity
						if(caogaoid != 0){
							DBAccess dbAccess = new DBAccess(BleacheryPreviewActivity.this);
							dbAccess.deleteBleacheryCaogao(caogaoid);
						}

						Intent intent = new Intent(BleacheryPreviewActivity.this,BleacherySendSuccessActivity.class);
						startActivity(intent);
					}

				} catch (Exception e) {
					// Invalid JSON or a missing meta or code key lands here and is reported as a
					// save error.
					THToast.showText(BleacheryPreviewActivity.this,"保存出现异常");
					e.printStackTrace();
				}
			}

			@Override
			public void myOnError(String responseString) {

			}
		});

	}

	/**
	 * Renders each tag as an inflated TextView; tags with an activity id get the red activity
	 * style and custom tags the default style, both showing their content text.
	 */
	class myTagAdapter extends TagAdapter<Bleachery_Tag_huodongBean> {
		public myTagAdapter(List<Bleachery_Tag_huodongBean> datas) {
			super(datas);
		}

		@Override
		public View getView(FlowLayout parent, int position, Bleachery_Tag_huodongBean s) {
			TextView tv = (TextView) LayoutInflater.from(BleacheryPreviewActivity.this).inflate(R.layout.tag_priview_tv, parent, false);

			if (s.getActivityId().length()>0) {
				tv.setBackgroundResource(R.drawable.rect_saiji_biaoqian2_huodong);
				tv.setTextColor(Color.parseColor("#e15438"));
				tv.setText(s.getContent());
			}else {
				//自定义标签
				tv.setBackgroundResource(R.drawable.rect_saiji_biaoqian2);
				tv.setTextColor(getResources().getColor(R.color.text_black_3d45));
				tv.setText(s.getContent());
			}
			return tv;
		}
	}
}
