/*
 * A Flutter engine plugin with empty attach and detach bodies; adding it opens no channel and
 * keeps no state.
 */
package com.torbevan.intelligentparkingxg.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class RSAPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
