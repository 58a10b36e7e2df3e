/*
 * Hosts the Flutter UI and registers native method channels while the engine is being configured.
 * Three plugins are added at once. Crash reporting, the native plugins, the generated plugin
 * registrations, the map SDK and WeChat registration wait until Dart calls "init_sdk". Other
 * channels let Dart send the task to the background, or check after a short delay whether an older
 * app package is installed and, if it is, show a dialog offering to uninstall it. checkIndex is
 * the only state the dialog's callbacks share.
 */
package com.torbevan.intelligentparkingxg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.evrera.third_party_component.WeChat.WeChatUtil;
import com.torbevan.intelligentparkingxg.plugin.LocationPlugin;
import com.torbevan.intelligentparkingxg.plugin.NativeViewPlugin;
import com.torbevan.intelligentparkingxg.plugin.PluginForSearchParkPage;
import com.torbevan.intelligentparkingxg.plugin.RSAPlugin;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugins.connectivity.ConnectivityPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

import java.util.List;

public class MainActivity extends FlutterActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is cleared before super.onCreate, so the window no longer has it
        // when the Flutter view is set up.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android/back/desktop")
                .setMethodCallHandler((call, result) -> {
                    // Dart always receives true here, whether or not the task was actually moved.
                    if (call.method.equals("back_desktop")) {
                        moveTaskToBack(false);       //设置该activity 始终位于后台而不会因为物理返回键被销毁
                        result.success(true);
                    }
                });

        flutterEngine.getPlugins().add(new ConnectivityPlugin());
        flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
        flutterEngine.getPlugins().add(new WebViewFlutterPlugin());
        // The setup below runs on each init_sdk call rather than at engine start.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "init")
                .setMethodCallHandler((call, result) -> {
                    if (call.method.equals("init_sdk")) {

                        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                        Log.e("进入initsdk", "configureFlutterEngine: ");
                        flutterEngine.getPlugins().add(new NativeViewPlugin());
                        flutterEngine.getPlugins().add(new LocationPlugin());
                        flutterEngine.getPlugins().add(new PluginForSearchParkPage());
                        flutterEngine.getPlugins().add(new RSAPlugin());
                        // Runs after the four plugins above are added and registers the generated
                        // plugin list on the same engine.
                        GeneratedPluginRegistrant.registerWith(flutterEngine);
                        initMap();
                        WeChatUtil.getInstance().register(MainActivity.this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
                        Log.e("进入initsdk", "configureFlutterEngine: ");
                        result.success(true);

                    }


                });
        // success(true) is sent at once and does not carry the result; the package check runs 100
        // ms later on the calling thread's looper.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "app.inspection.uninstallOldApp")
                .setMethodCallHandler((call, result) -> {
                    if (call.method.equals("uninstallOldApp")) {
                        try {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAvailable(getContext(), "com.songli.parkxg")) {
                                        showDialog();
                                    }
                                }
                            }, 100);
                            result.success(true);
                        } catch (Exception e) {
                            Log.e("安卓错误打印", e.toString());
                        }
                    }
                });


    }

    /**
     * initialize must run before the coordinate type and the HTTPS setting are applied.
     */
    private void initMap() {
        SDKInitializer.initialize(getApplicationContext());
        //设置使用BD09LL坐标系
        SDKInitializer.setCoordType(CoordType.BD09LL);
        SDKInitializer.setHttpsEnable(true);  //设置mapSDK支持https请求

    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("内存警告:", level + "");
        // Only the two most severe levels trigger System.gc, but every level still reaches
        // super.onTrimMemory.
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_COMPLETE) {
            System.gc();
        }
        super.onTrimMemory(level);
    }


    /**
     * 0 until the uninstall screen has been launched once, then 1 for the rest of this Activity's
     * life, so the dismiss and button callbacks cannot both launch it.
     */
    private int checkIndex = 0;

    /**
     * Scans every installed package and compares names ignoring case; returns true on the first
     * match, and false if there is none.
     */
    public boolean isAvailable(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();//获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * Shows a notice whose confirm button and whose dismissal both open the system uninstall
     * screen for the old package.
     */
    final void showDialog() {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setIcon(R.drawable.ic_launcher);
        normalDialog.setTitle("温馨提示");
        normalDialog.setMessage("   \n您已升级最新版本应用，为享受更好的服务体验，我们将为您卸载旧版本应用\n  ");

        //对话框关闭时
        normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Tapping the confirm button also dismisses the dialog, so both listeners run, and
                // this check lets only the first one start ACTION_DELETE.
                if (checkIndex == 0) {
                    Uri packageURI = Uri.fromParts("package", "com.songli.parkxg", null);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                }
                checkIndex = 1;
            }
        });
        //手机点击确定按钮
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkIndex == 0) {
                    Uri packageURI = Uri.fromParts("package", "com.songli.parkxg", null);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                }
                checkIndex = 1;
            }
        });
        // 显示
        normalDialog.show();
    }
}
