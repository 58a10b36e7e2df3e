package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Generated file: registers the app's plugin packages. Do not edit. */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.evrera.update_app.UpdateAppPlugin());
  }
}
