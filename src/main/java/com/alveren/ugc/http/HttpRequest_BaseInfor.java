/*
 * Fetches the user's basic info from BASICINFO without a progress dialog. On meta code 200, it
 * passes the data entity to Success and then records the user id in SPUtils and GlobalData, and
 * stores the entity itself in GlobalData. Any other code opens the login screen. On a request
 * error, it shows the meta message from the error body, or a generic toast if that body cannot be
 * parsed.
 */
package com.alveren.ugc.http;

import android.content.Context;
import android.content.Intent;

import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.ui.login.LoginMainActivity;
import com.alveren.ugc.view.THToast;

import org.json.JSONObject;

public abstract class HttpRequest_BaseInfor {
    private static final String TAG = HttpRequest_BaseInfor.class.getSimpleName();
    /**
     * Static, so every instance shares the last successfully fetched entity, and each success
     * overwrites it.
     */
    private static Personal_BaseInfo_JsonBean.DataEntity dataEntity;

    public void Personal_Center_Request(final Context context) {
        HttpRequest.post(context, HttpConstant.BASICINFO, null, false, new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                // Parsing here is not wrapped in a try, unlike in myOnError, so a malformed body
                // is not caught in this method.
                Personal_BaseInfo_JsonBean personal_info = GsonUtils.jsonToBean(response, Personal_BaseInfo_JsonBean.class);

                Personal_BaseInfo_JsonBean.MetaEntity metaEntity = personal_info.getMeta();

                int code = metaEntity.getCode();
                if (code == 200) {
                    dataEntity = personal_info.getData();
                    // Success runs before the id is stored, so inside Success, SPUtils and
                    // GlobalData still hold the previous user's values.
                    Success(dataEntity);
                    SPUtils.put(context, "userId", dataEntity.getId());
                    GlobalData.getInstance().setGlobalData("user_id", dataEntity.getId());
                    GlobalData.getInstance().setGlobalData("baseInfo", dataEntity);

                } else {
                    // Starts the activity without FLAG_ACTIVITY_NEW_TASK, which Android requires
                    // when starting from a context outside an Activity, so context is expected to
                    // be an Activity.
                    Intent intentLogin=new Intent(context, LoginMainActivity.class);
                    context.startActivity(intentLogin);
                }
            }

            @Override
            public void myOnError(String response) {

                try {
                    // Expects the error body to be JSON with meta.message. Any other body falls
                    // through to the generic toast.
                    JSONObject object = new JSONObject(response);
                    JSONObject meta = object.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(context, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    THToast.showText(context, "网络异常，获取不到数据");
                }
            }

        });
    }

    /**
     * Receives the same object that is kept in the static field and stored in GlobalData under
     * "baseInfo".
     */
    public abstract void Success(Personal_BaseInfo_JsonBean.DataEntity dataEntity);
}
