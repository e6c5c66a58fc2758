/*
 * Wraps Android runtime permission checks, requests and results for an Activity, all under one
 * fixed request code. A caller first calls requestPermissions, which returns true at once when
 * everything is granted, or otherwise asks the system, possibly after an explanation dialog. The
 * system later delivers the answer to the Activity, which passes it to one of the
 * requestPermissionsResult overloads. One overload shows a dialog; the other hands the refused
 * permissions to a callback. Button labels and the settings message live in static fields that the
 * setters replace for every later dialog.
 */
package com.alveren.ugc.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * Sent with every request made here and compared in both result handlers; results with any
     * other code are ignored by them.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * These labels and the message are static and shared, so a setter call changes every dialog
     * shown afterwards, not just the next one.
     */
    private static String mDialogButton_Positive = "去设置";
    private static String mDialogButton_Negative = "取消";

    private static String mToSystemSettingDescription = "权限被禁止,有些操作将无法进行";

    public static void setDialogPositiveButton(String dialogPositiveButton) {
        PermissionUtils.mDialogButton_Positive = dialogPositiveButton;
    }

    public static void setDialogNegativeButton(String dialogNegativeButton) {
        PermissionUtils.mDialogButton_Negative = dialogNegativeButton;
    }

    public static void setToSystemSettingDescription(String toSystemSettingDescription) {
        PermissionUtils.mToSystemSettingDescription = toSystemSettingDescription;
    }



    /**
     * 处理权限申请结果；有权限被拒绝时，弹出说明对话框或引导到系统设置
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @return 全部允许时返回 true
     */
    public static boolean requestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A foreign request code falls through to return true, so callers cannot tell it apart
        // from a full grant.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            int index = -1;
            // Finds only the first refused permission, which alone decides the dialog. Expects
            // grantResults to be at least as long as permissions. Example: {CAMERA, STORAGE} with
            // {GRANTED, DENIED} gives index 1.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // True when the user denied before without choosing not to be asked again, so
                // explaining and asking again can still work; otherwise a new request would not
                // prompt, so the user is pointed to app settings instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                    showDialogMessage(activity, mToSystemSettingDescription, permissions);
                } else {
                    showToSystemSetting(activity, mToSystemSettingDescription);
                }
                return false;
            }
        }
        return true;

    }


    /**
     * Receives the outcome from the callback overload of requestPermissionsResult: either
     * everything was granted, or the refused names in request order.
     */
    public interface OnRequestPermissionsResult{
        void onPermissionAllowed();
        void onPermissionRefuse(String ...permissionRefuse);
    }
    /**
     *
     * 处理权限申请结果，通过回调返回全部允许或被拒绝的权限
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @param onRequestPermissionsResult
     */
    public static void requestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                                                OnRequestPermissionsResult onRequestPermissionsResult) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Collects the indexes of every refused permission, so the names can then be copied
            // out in the order they were requested.
            List<Integer> permissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(i);
                }
            }
            // An empty permissions array counts as all allowed. Example: {A, B, C} with {DENIED,
            // GRANTED, DENIED} gives indexes [0, 2] and calls onPermissionRefuse(A, C). With a
            // foreign request code neither callback runs.
            if (permissionList.size() <= 0) {
                onRequestPermissionsResult.onPermissionAllowed();
            } else {
                String[] permissionRefuse=new String[permissionList.size()];
                for (int i=0;i<permissionList.size();i++){
                    permissionRefuse[i]=permissions[permissionList.get(i)];
                }
                onRequestPermissionsResult.onPermissionRefuse(permissionRefuse);
            }
        }

    }

    /**
     * 检查权限
     *
     * @param activity
     * @param permission
     * @return
     */
    public static boolean requestPermissions(@NonNull Activity activity, String permissionDescription, @NonNull String ...permission) {
        // True only when every permission is already granted; otherwise a request starts
        // asynchronously and false is returned, with the answer arriving later through the
        // Activity's result callback.
        boolean permissions = checkPermissions(activity, permission);
        if (!permissions) {
            // Only the first permission decides whether the explanation dialog comes first; its
            // positive button then requests all of them.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[0])) {
                showDialogMessage(activity, permissionDescription, permission);
            } else {
                ActivityCompat.requestPermissions(activity, permission, PERMISSION_REQUEST_CODE);
            }
            return false;
        }
        return permissions;
    }

    /**
     * 通过对话框来  告诉用户 为何 需要权限
     *
     * @param activity
     * @param permission
     */
    private static void showDialogMessage(final Activity activity, String permissionDescription, final String ...permission) {

        // Cancelling finishes the whole Activity rather than just closing the dialog.
        new AlertDialog.Builder(activity).setNegativeButton(mDialogButton_Negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        }).setPositiveButton(mDialogButton_Positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Requests every permission again with the shared code, so the answer returns
                // through requestPermissionsResult once more.
                ActivityCompat.requestPermissions(activity, permission, PERMISSION_REQUEST_CODE);
            }
        }).setMessage(permissionDescription).show();

    }

    /**
     * 跳转到 权限应用设置
     *
     * @param activity
     */
    public static void showToSystemSetting(final Activity activity, String useDescription, final String... permission) {

        new android.app.AlertDialog.Builder(activity).setMessage(useDescription).setNegativeButton(mDialogButton_Negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(activity, "权限不足", Toast.LENGTH_SHORT).show();
            }
        }).setPositiveButton(mDialogButton_Positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's own details page in system settings; changes made there are not
                // reported back, so callers need to check again afterwards, for example with
                // checkPermissions.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivity(intent);
            }
        }).show();
    }


    /**
     * Each value is true when the permission is not granted, so the map marks what is still
     * missing; duplicate names collapse into one entry.
     */
    public static Map<String,Boolean> checkPermissionsMap(@NonNull Activity activity,@NonNull String ...permissions){
        Map<String, Boolean> maps = new HashMap<>();
        for (int i=0;i<permissions.length;i++){
            maps.put(permissions[i],ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED);
        }
        return  maps;
    }


    /**
     * Returns true for an empty array, false for a null array, and stops at the first permission
     * that is not granted.
     */
    public static boolean checkPermissions(@NonNull Activity activity, @NonNull String ...permissins) {
        boolean permission = false;
        if (permissins != null) {
            permission = true;
            for (String perm : permissins) {
                int checkResult = ContextCompat.checkSelfPermission(activity, perm);
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    permission = false;
                    break;
                }
            }
        }

        return permission;
    }

}
