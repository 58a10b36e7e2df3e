// Stand-in for a pub plugin (not served).
package io.flutter.plugins.connectivity;

public class ConnectivityPlugin implements io.flutter.embedding.engine.plugins.FlutterPlugin {
  /**
   * Empty here; the published plugin registers its channel handlers on attach.
   */
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
