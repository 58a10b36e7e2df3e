// Stand-in for a pub plugin (not served).
package io.flutter.plugins.webviewflutter;

public class WebViewFlutterPlugin implements io.flutter.embedding.engine.plugins.FlutterPlugin {
  /**
   * Empty here; the published plugin registers its handlers on attach.
   */
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
