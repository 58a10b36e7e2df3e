// Stand-in for Flutter's ActivityPluginBinding (not served).
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityPluginBinding {
  android.app.Activity getActivity();
}
