// Stand-in for Flutter's MethodCall (not served).
package io.flutter.plugin.common;

public final class MethodCall {
  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /**
   * JSONObject arguments throw here; Flutter reads them.
   */
  public <T> T argument(String key) {
    return arguments == null ? null : (T) ((java.util.Map<?, ?>) arguments).get(key);
  }
}
