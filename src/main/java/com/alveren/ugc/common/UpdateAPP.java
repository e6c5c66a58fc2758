/*
 * Checks the server for a newer version, offers it in a dialog, and downloads the APK through the
 * system DownloadManager. check_versionRequest drives the flow: a successful response with a
 * higher version code leads to showUpdateDialog, whose update button enqueues the download and
 * stores its id in shared preferences. installApk is called separately with a file and installs it
 * only when its package name and signatures match the running app.
 */
package com.alveren.ugc.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.alveren.ugc.bean.AppVersion_JsonBean;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.alveren.ugc.view.THToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import me.drakeet.materialdialog.MaterialDialog;

//弹框提示更新
public class UpdateAPP {

    /**
     * Shared by every call; the click handlers read this field when clicked, so they act on the
     * most recently created dialog.
     */
    private static MaterialDialog dialog;
    private static String TAG="UpdateAPP";

    //版本更新
    public static void showUpdateDialog(final Context context, final String version_name, final String flag, String msg) {
        dialog = new MaterialDialog(context);
        dialog.setTitle("版本更新");
        dialog.setMessage(msg);
        dialog.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                intoDownloadManager(context, version_name);
                THToast.showText(context, "正在下载，可以在通知栏查看下载状态");
                dialog.dismiss();
            }
        });
        // Only flag "0" adds the postpone button; any other flag leaves "立即更新" as the only button.
        if ("0".equals(flag)) {
            dialog.setNegativeButton("下次再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records when the user postponed, under the key dataTime.
                    SPUtils.put(context, "dataTime", DataTimeUtil.getSystemTime());
                    THLog.e(TAG,DataTimeUtil.getSystemTime()+" --下次再说");
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * 版本更新下载
     *
     * @param version_name
     */
    private static void intoDownloadManager(Context context, String version_name) {

        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse("http://app-server.example/app/downFile/android ");
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file name embeds the version name. For example, "2.1" saves as showHealth2.1.apk in
        // the public Download directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "showHealth" + version_name + ".apk");
        request.setDescription("新版本下载");// 通知栏描述
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        // enqueue这个方法是异步的，加入到下载管理器中
        long refernece = dManager.enqueue(request);
        SharedPreferences sPreferences = context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is stored before the method returns; each new
        // download overwrites the previous id.
        sPreferences.edit().putLong("plato", refernece).commit();
    }

    //安装应用程序
    public static void installApk(final Context context, final File file) {
        // Checked before anything else, so a mismatching file leaves firstEnter unchanged and
        // starts no installer.
        if (!isSignedLikeInstalledApp(context, file)) {
            THLog.e(TAG, "apk package or signature does not match installed app");
            return;
        }
        SPUtils.put(context, "firstEnter", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // NEW_TASK lets a non-Activity context start the installer screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }).start();
    }

    private static boolean isSignedLikeInstalledApp(Context context, File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Rejects a file that cannot be parsed as an APK, has no signatures, or declares a
            // package name other than this app's.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing sets ignores order and repeats but requires exactly the same signers:
            // installed {A} against archive {A, B} gives false.
            Set<Signature> archiveSignatures = new HashSet<>(Arrays.asList(archive.signatures));
            Set<Signature> installedSignatures = new HashSet<>(Arrays.asList(installed.signatures));
            return archiveSignatures.equals(installedSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static public  void check_versionRequest(final Context context,final String comeFrom,String phone_type) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "Android");
        params.put("phone_type",phone_type);
        HttpRequest.post(context,"app/getVersion",params,true,new MyStringCallback() {
            @Override
            public void myResponse(String response) {
                AppVersion_JsonBean APPJson_bean = GsonUtils.jsonToBean(response, AppVersion_JsonBean.class);
                AppVersion_JsonBean.DataEntity data=APPJson_bean.getData();
                // Only meta code 200 is acted on; other codes and request errors (myOnError is
                // empty) produce no feedback.
                if (200 == APPJson_bean.getMeta().getCode()) {
                    // Compares integer version codes, not names: server "12" against installed 11
                    // shows the dialog, 11 against 11 does not. A non-numeric code makes parseInt
                    // throw NumberFormatException.
                    if (Integer.parseInt(data.getVersionCode()) > GetVersionUtil.getVersionCode(context)) {
                        String flag = data.getFlag();
                        String message = data.getMessage();
                        showUpdateDialog(context, data.getVersion_no(),flag,message);
                    }else if ("about".equals(comeFrom)){
                        THToast.showText(context,"已经是最新版本");
                    }
                }
            }

            @Override
            public void myOnError(String messageError) {

            }
        });
    }
}
