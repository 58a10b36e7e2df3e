/*
 * Exposes app-update actions to Dart over the "update_app" channel. One call downloads an APK once
 * storage permissions are granted, and another installs a file by its path. The channel is created
 * when the engine attaches, while the Activity and AppUpdateUtils are created when the Activity
 * attaches, so both must have happened before a call arrives. Download progress, success and
 * failure go back to Dart on the same channel as separate method calls, each posted to the UI
 * thread.
 */
package com.evrera.update_app;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UpdateAppPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  private MethodChannel channel;
  private PluginRegistry.Registrar registrar;
  private  FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
  private Activity activity;
  private AppUpdateUtils appUpdateUtils;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "update_app");
    channel.setMethodCallHandler(this);
    this.flutterPluginBinding = flutterPluginBinding;

  }
  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    activity=binding.getActivity();
    appUpdateUtils=new AppUpdateUtils(activity);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

    // Unknown method names reply notImplemented, so the Dart side always gets a defined answer.
    switch (call.method){
      case "update_app":
        update(call,result);
        break;
      case "install":
        // The argument must be the APK's path as a string, and success(true) is sent once
        // installAPK returns.
        File targetFile=new File((String)call.arguments);
        appUpdateUtils.installAPK(targetFile);
        result.success(true);
        break;
      default:
        result.notImplemented();
    }
  }
  private void update(@NonNull MethodCall call, @NonNull MethodChannel.Result result){
    String url = call.argument("url");
    String fileName = call.argument("name");
    // The name arrives without an extension: "park" becomes "park.apk", and a missing name becomes
    // "download.apk".
    if (fileName == null) {
      fileName = "download.apk";
    } else {
      fileName = fileName + ".apk";
    }
    // Copied into a variable that is never reassigned, so the anonymous callbacks below can
    // capture it.
    String finalFileName = fileName;
    AndPermission.with(activity)
            .runtime()
            .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
            .onGranted(new Action<List<String>>() {
              @Override
              public void onAction(List<String> permissions) {
                appUpdateUtils.downloadAppWithUrl(url, finalFileName, new FileDownloadProgressInterface() {
                  @Override
                  public void onProgress(int progress) {
                    // Each callback posts its channel call to the UI thread through the Activity,
                    // because Flutter channel calls must be made on the main thread.
                    activity.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        HashMap map = new HashMap();
                        // Dart receives a map with a single "progress" entry holding the int
                        // reported by AppUpdateUtils.
                        map.put("progress", progress);
                        channel.invokeMethod("download_progress", map);
                      }
                    });
                  }

                  @Override
                  public void onSuccess(String filepath) {
                    activity.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        channel.invokeMethod("download_success", filepath);
                      }
                    });
                  }

                  @Override
                  public void onFail(String msg) {
                    activity.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        // Only false is sent, and the msg text is not passed on to Dart.
                        channel.invokeMethod("download_fail", false);
                      }
                    });

                  }
                });
                // Replies once downloadAppWithUrl returns; the download outcome is reported
                // separately through the channel calls above.
                result.success(true);
              }
            })
            .onDenied(new Action<List<String>>() {
              @Override
              public void onAction(List<String> permissions) {
                // A denied permission ends the call with an error, and no download is started.
                result.error("请先给予设备存储读写权限", "", "");
              }
            })
            .start();

  }
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

  }

  @Override
  public void onDetachedFromActivity() {

  }
}
