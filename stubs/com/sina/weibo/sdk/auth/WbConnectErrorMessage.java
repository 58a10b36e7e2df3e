// Stand-in for Weibo's SDK 4.x (not served).
package com.sina.weibo.sdk.auth;

/**
 * Carries no code or message here, unlike Weibo's class.
 */
public class WbConnectErrorMessage {
}
