// Stand-in for Flutter's v1 PluginRegistry (not served): only its Registrar type is named.
package io.flutter.plugin.common;

public interface PluginRegistry {
  interface Registrar {}
}
