// Stand-in for Flutter's engine (not served): add() attaches a plugin to it and to the activity.
package io.flutter.embedding.engine;

import android.app.Activity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;

import java.util.HashSet;
import java.util.Set;

public class FlutterEngine implements PluginRegistry {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final Set<Class<?>> plugins = new HashSet<>();
  private final Activity activity;

  public FlutterEngine(Activity activity) {
    this.activity = activity;
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PluginRegistry getPlugins() {
    return this;
  }

  @Override
  public void add(FlutterPlugin plugin) {
    // A duplicate class is attached again here; Flutter's registry skips it with a warning.
    plugins.add(plugin.getClass());
    plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(dartExecutor.getBinaryMessenger()));
    if (plugin instanceof ActivityAware) {
      ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
    }
  }

  @Override
  public boolean has(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.contains(pluginClass);
  }
}
