package com.alveren.ugc.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.ugc.R;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Used as a factory: show and show2 each build a new GoldDialog-styled instance and dismiss it
 * 2500 ms after the call, whether or not it has appeared.
 */
public class CustomGoldAnimationDialog extends Dialog {
	private CustomGoldAnimationDialog dialog;
	private CustomGoldAnimationDialog dialog2;
	private boolean dismissed;
	private Context context;
	private TextView txt;
	
	public CustomGoldAnimationDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public CustomGoldAnimationDialog(Context context, int theme) {
		super(context, theme);
		// Casts to Activity, so this constructor throws ClassCastException for any other Context.
		this.setOwnerActivity((Activity) context);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * 为对话框改变提示文字
	 * @param message
	 */
	public void setMessage(CharSequence message) {
		// A null or empty message leaves the text view's visibility as it was.
		if(message != null && message.length() > 0) {
			findViewById(R.id.tv_gold_describe)
					.setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.tv_gold_describe);
			txt.setText(message);
			txt.invalidate();
		}
	}

	/**
	 * 显示Dialog对话框
	 * @param context
	 * @param message
	 * @param marks
	 * @param cancelable
	 * @param cancelListener
	 * @return
	 */
	public CustomGoldAnimationDialog show(Context context, CharSequence message,
										  boolean marks, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		dialog = new CustomGoldAnimationDialog(context, R.style.GoldDialog);
		dialog.setTitle("");
		dialog.setContentView(R.layout.pointstore_gold_dialog_item);
		this.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

		if(message == null || message.length() == 0) {
			dialog.findViewById(R.id.tv_gold_describe).setVisibility(View.GONE);
		} else {
			txt = (TextView) dialog.findViewById(R.id.tv_gold_describe);
			txt.setText(message);
		}
		ImageView iv_gold = (ImageView)dialog.findViewById(R.id.iv_gold_backgroud);
		
		//加载动画效果
		Animation vicAnimation = AnimationUtils.loadAnimation(context, R.anim.guide_scale2);
		Animation vicAnimation2 = AnimationUtils.loadAnimation(context, R.anim.guide_scale1);
		iv_gold.startAnimation(vicAnimation);
		if (txt != null) {
			txt.startAnimation(vicAnimation2);
		}
		
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// This edits the attribute object in place, and setAttributes then applies it together
		// with a 20% dim (0.2f).
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		// setParams edits the object getAttributes returns and measures this window, not the new
		// dialog.
		setParams(lay);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// With marks true the dialog shows at once. Otherwise it shows only when the server
		// replies with meta code 200.
		if(marks) {
			dialog.show();
		} else {
			// Shown only after the share request succeeds
			getGlodShare_Request(context);
		}
		// The timer starts here, not when the dialog appears. With marks false, the request time
		// counts against the 2500 ms, and a reply after that shows nothing. Handler() binds to the
		// calling thread's Looper, so call this on a thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissed = true;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog.dismiss();
			}
		}, 2500);
		// Returns the new dialog, not this instance.
		return dialog;
	}

	/**
	 * 显示Dialog对话框
	 * @param context
	 * @param message
	 * @param cancelable
	 * @param cancelListener
	 * @return
	 */
	public CustomGoldAnimationDialog show2(Context context, CharSequence message,
										  boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Same as show without the request. It keeps its own field, so the dialog from show stays
		// reachable.
		dialog2 = new CustomGoldAnimationDialog(context, R.style.GoldDialog);
		dialog2.setTitle("");
		dialog2.setContentView(R.layout.pointstore_gold_dialog_item);
		this.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

		if(message == null || message.length() == 0) {
			dialog2.findViewById(R.id.tv_gold_describe).setVisibility(View.GONE);
		} else {
			txt = (TextView) dialog2.findViewById(R.id.tv_gold_describe);
			txt.setText(message);
		}
		ImageView iv_gold = (ImageView)dialog2.findViewById(R.id.iv_gold_backgroud);

		//加载动画效果
		Animation vicAnimation = AnimationUtils.loadAnimation(context, R.anim.guide_scale2);
		Animation vicAnimation2 = AnimationUtils.loadAnimation(context, R.anim.guide_scale1);
		iv_gold.startAnimation(vicAnimation);
		if (txt != null) {
			txt.startAnimation(vicAnimation2);
		}

		dialog2.setCancelable(cancelable);
		dialog2.setOnCancelListener(cancelListener);
		dialog2.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog2.getWindow().setAttributes(lp);
		WindowManager.LayoutParams lay = dialog2.getWindow().getAttributes();
		setParams(lay);
		dialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		dialog2.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog2.isShowing()) {
					dialog2.dismiss();
				}
				dialog2.dismiss();
			}
		}, 2500);
		return dialog2;
	}

	/**
	 * Sizes the window to the screen width and the height below the visible frame top.
	 * @param lay
	 */
	private void setParams(WindowManager.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// Example: 1920 px screen height with the frame top at 72 px gives a height of 1848.
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
	}

	/**
	 * Reports the share credits and shows the dialog when the server accepts it.
	 * @param context
	 */
	private void getGlodShare_Request(Context context) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("type", "5");
		HttpRequest.post(context, "user/credits/share", params, false,
				new MyStringCallback() {
					@Override
					public void myResponse(String response) {
						try {
							JSONObject json = new JSONObject(response).getJSONObject("meta");
							if(json.getInt("code") == 200 && !dismissed) {
								// Uses the dialog field, so a later call to show before the reply
								// swaps which dialog appears. A parse failure, a myOnError call or
								// a reply after the dismiss shows nothing.
								dialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void myOnError(String err) {
					}
				});
	};
}
