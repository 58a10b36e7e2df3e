// Stand-in for Flutter's BinaryMessenger (not served) that plays the Dart side: send() calls a
// method on a channel (null: no handler), invoked() lists Java's calls.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
  final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  private final Map<String, List<MethodCall>> invoked = new HashMap<>();

  /**
   * Unlike Flutter's messenger, which moves encoded bytes, this calls the handler directly on the
   * caller's thread.
   */
  public Reply send(String channel, String method, Object arguments) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      return null;
    }
    Reply reply = new Reply();
    handler.onMethodCall(new MethodCall(method, arguments), reply);
    return reply;
  }

  public synchronized List<MethodCall> invoked(String channel) {
    return invoked.computeIfAbsent(channel, name -> new ArrayList<>());
  }

  public static class Reply implements MethodChannel.Result {
    public boolean notImplemented;
    public Object value;
    public String errorCode;

    public void success(Object result) {
      value = result;
    }

    public void error(String errorCode, String errorMessage, Object errorDetails) {
      this.errorCode = errorCode;
    }

    public void notImplemented() {
      notImplemented = true;
    }
  }
}
