/*
 * Runs the app's launch sequence. On Android M and later, initData waits until the listed
 * permissions are granted. initData starts an async ad request, compares the stored version code
 * with the current one, copies the logo and, on a version change, the asset databases to local
 * storage. It then holds the splash for at least one second before enterHome routes to the guide,
 * the ad page or the main page. The ad fields are filled by the network callback and read later by
 * enterHome. The version fields are set in initData and read by copyDB.
 */
package com.alveren.ugc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;

import com.alveren.ugc.bean.WelcomeAdvert_Jsonbean;
import com.alveren.ugc.common.BaseActivity;
import com.alveren.ugc.common.GetVersionUtil;
import com.alveren.ugc.common.GsonUtils;
import com.alveren.ugc.common.NetworkConnected;
import com.alveren.ugc.common.PermissionUtils;
import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.common.THLog;
import com.alveren.ugc.http.HttpRequest;
import com.alveren.ugc.http.MyStringCallback;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private static final String TAG="SplashActivity";
    /**
     * Set in initData before any copyDB call. copyDB compares it with oldVersionCode, so both must
     * be assigned first.
     */
    private int versionCode;
    private int oldVersionCode;
    /**
     * Static and set once per initData run. It is the reference point for the splash dwell time.
     */
    public static long startTime;   //启动开始时间
    /**
     * Starting these as empty strings lets enterHome's length checks work when no ad response has
     * arrived. In that case both stay empty.
     */
    private String ad_ImageUrl = "";
    private String ad_url = "";
    /**
     * Reassigned on every copyToSD call to the app folder under external storage.
     */
    public static File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Below M, permissions are granted at install, so initialisation can start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.checkPermissions(this, Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // initData is deferred here. It runs only from onRequestPermissionsResult once the
                // grant succeeds.
                PermissionUtils.requestPermissions(this, "这些权限用于访问电话状态,读写数据权限等操作"
                        , Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                //说明全部已允许
                initData();
            }
        } else {
            initData();
        }

    }

    /**
     * 初始化
     */
    private void initData() {
        // Fired first so the response can arrive during the splash delay. enterHome reads the ad
        // fields only after that delay.
        advert_Request();

        //设置沉浸状态栏
        ImageView view = (ImageView) findViewById(R.id.iv_splash);
        // An alpha of 0 makes the status bar fully transparent over the splash image.
        StatusBarUtil.setTranslucent(this, 0);


        // 记录初始启动时间
        startTime = System.currentTimeMillis();
        // 1.检测数据库版本，如果是旧版,清除数据库,否则不做操作
        CheckDBVersion();
        // 2.获取当前版本号
        versionCode = GetVersionUtil.getVersionCode(this);
        // 3.判断是否为旧版本,如果是,则需要重新拷贝数据.否则不做操作
        oldVersionCode = (int) SPUtils.get(this, "VersionCode", 0);
        THLog.e(TAG, oldVersionCode + "<--oldVersionCode--new--->" + versionCode);
        //拷贝logo到sd卡
        copyToSD(this);
        // 版本升级
        if (versionCode != oldVersionCode) {
            // 如果旧版本号与当前版本号不同,清除sp
            SPUtils.clear(this);
            // 拷贝数据库
            copyDB("DiseaseLib.db");
            copyDB("FirstAid.db");
            copyDB("Disease.db");
            copyDB("Area.db");
            // 拷贝数据库成功后，覆写VersionCode
            SPUtils.put(this, "VersionCode", versionCode);
            // 再次拷贝logo到sd卡
            copyToSD(this);
        }
        // 记录结束启动时间
        long endTime = System.currentTimeMillis();
        // This runs after the version-change block, so it sees the preferences as they are after
        // any SPUtils.clear. It seeds dataTime only while firstEnter is false.
        if (!((Boolean) SPUtils.get(this, "firstEnter", false))) {
            //如果是第一次进入,同步起始日期先写死2016-01-01
            SPUtils.put(this, "dataTime", "2016-01-01");
        }
        //记录启动花费的时间
        long dTime = endTime - startTime;
        //此处做Splash停留
        sleepEnter(dTime);

    }

    /**
     * 数据库版本管理
     */
    private void CheckDBVersion() {
        // Defaults to 1 when nothing is stored. Only a stored value other than 1 deletes
        // personInfo.db, and nothing in this class writes DBversion.
        int DBVersion = (int) SPUtils.get(this, "DBversion", 1);
        if (DBVersion != 1) {
            deleteDatabase("personInfo.db");
            THLog.e(TAG, "删除personInfo.db");
        }
    }

    private void enterHome() {
        // true sends the user to the ad or main page; false sends them to GuideActivity.
        boolean first = (boolean) SPUtils.get(this, "firstEnter", false);
        if (first) {
            //有网络且有广告数据时进入广告页
            if (NetworkConnected.isNetworkConnected(this) && ad_ImageUrl.length() >= 1 && ad_url.length() >= 1) {
                Intent intent = new Intent(this, Ad_WelcomeActivity.class);
                intent.putExtra("ad_ImageUrl", ad_ImageUrl);
                intent.putExtra("ad_url", ad_url);
                startActivity(intent);
                // 关闭动画
                overridePendingTransition(-1, -1);
            } else {
                //否则直接进主页
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
            }
        } else {
            // 第一次进入进入导航页面
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
        }
        // Finishing after any of the three launches removes the splash from the back stack.
        finish();
    }


    /**
     * 拷贝assets文件夹下的数据库
     */
    public void copyDB(String mDBName) {
        try {
            File dataFile = new File(getFilesDir(), mDBName);
            //版本号不同,或者数据库不存在或为空时拷贝
            if (oldVersionCode != versionCode || !dataFile.exists() || dataFile.length() <= 0) {
                InputStream is = getAssets().open(mDBName);
                FileOutputStream fos = new FileOutputStream(dataFile);
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of stream. Writing only len bytes keeps the last partial
                // chunk from being padded to 1024.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                is.close();
                fos.close();
                Log.i("数据库", mDBName + "数据库拷贝完成");
            } else {
                Log.i("数据库", mDBName + "版本正常，数据库存在，不需要拷贝");
            }
        } catch (IOException e) {
            THLog.e("111", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the grant is not complete, only a log line is written and initData does not run.
        if (PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults)) {
            //说明全部已允许
            Log.i(TAG, "onRequestPermissionsResult: 权限被全部允许");
            initData();
        } else {
            Log.i(TAG, "onRequestPermissionsResult: 权限不足");
        }
    }

    /**
     * 通过流将logo.png拷贝到sd卡
     *
     * @param context
     */
    public static void copyToSD(Context context) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            // The logo is written under the external storage root at
            // Android/data/com.alveren.ugc/logo.png.
            String dbPath = Environment.getExternalStorageDirectory().getPath();//获取SD卡根目录
            String dbPathAndName = dbPath + "/Android/data/com.alveren.ugc/logo.png"; //logo路径+名字
            file = new File(dbPath + "/Android/data/com.alveren.ugc");
            //删除文件夹
            if (file.exists()) {
                file.delete();
            }
            //创建文件夹mkdir
            if (!file.exists()) {
                file.mkdirs();
            }
            // 删除logo图片
            File dbFile = new File(dbPathAndName);
            if (dbFile.exists()) {
                // Deleting the old logo first means the copy below runs whenever the delete
                // succeeds, so the logo is rewritten from assets on each call.
                dbFile.delete();
            }
            //如果文件存在则不拷贝
            if (!dbFile.exists()) {
                is = context.getAssets().open("logo.png");//获取logo.png的输入流
                fos = new FileOutputStream(dbFile);//获取文件输出流
                byte[] buffer = new byte[1024 * 8];//每次存储容器
                int len;
                // With an 8 KB buffer, read returns a positive count until end of stream, where it
                // returns -1 and the loop ends.
                while ((len = is.read(buffer)) > 0) {//将logo.png写入到指定目录下
                    fos.write(buffer, 0, len);
                }
                THLog.e(TAG, "LOGO拷贝成功");
            }
        } catch (Exception e) {
            // Any failure, such as missing storage or permission, is only printed, and the launch
            // sequence carries on.
            e.printStackTrace();
        } finally {
            // Both streams are closed whichever step failed. The null checks cover a failure
            // before a stream was opened.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 开屏广告
     */
    private void advert_Request() {
        // 请求广告数据
        HttpRequest.post(this, "popupadvert/find",
                null, false, new MyStringCallback() {
                    @Override
                    public void myResponse(String response) {
                        // On meta code 200 with a positive total, the first row's image and
                        // context become the ad image URL and link that enterHome passes on.
                        WelcomeAdvert_Jsonbean advert_jsonbean = GsonUtils.jsonToBean(response, WelcomeAdvert_Jsonbean.class);
                        if (advert_jsonbean.getMeta().getCode() == 200) {

                            WelcomeAdvert_Jsonbean.DataEntity dataEntity = advert_jsonbean.getData();
                            List<WelcomeAdvert_Jsonbean.DataEntity.RowsEntity> list_RowEntity = dataEntity.getRows();
                            int total = dataEntity.getTotal();
                            if (total > 0) {
                                WelcomeAdvert_Jsonbean.DataEntity.RowsEntity rowsEntity = list_RowEntity.get(0);
                                ad_ImageUrl = rowsEntity.getImage();
                                ad_url = rowsEntity.getContext();
                            }

                        }
                    }

                    // Errors are ignored, so the ad fields stay "" and enterHome goes straight to
                    // MainActivity.
                    @Override
                    public void myOnError(String onError) {

                    }
                });

    }

    /**
     * 重新回到此页面时再次进入主流程
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Each restart runs the routing again, which starts the next screen and finishes the
        // splash.
        enterHome();
    }

    /**
     * Pads the launch to one second. For example, dTime 300 posts enterHome after 700 ms, while
     * dTime 1500 calls it at once. The Handler is created on the main thread, so enterHome runs
     * there.
     */
    private void sleepEnter(long dTime) {
        //如果启动时间小于1秒，就延长停留时间（如果大于1秒就直接进入）
        if (dTime < 1000) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterHome();
                }
            }, 1000 - dTime);
        } else {
            enterHome();
        }

    }


}
