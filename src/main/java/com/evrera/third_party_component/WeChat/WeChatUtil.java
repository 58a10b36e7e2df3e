/*
 * Keeps one lazily created instance that owns the WeChat Open SDK handle. register builds that
 * handle with signature checking on and registers the app id; api stays null until register has
 * run.
 */
package com.evrera.third_party_component.WeChat;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtil {
    private WeChatUtil(){

    }
    public static WeChatUtil weChatUtil;
    public static WeChatUtil getInstance(){
        if(weChatUtil == null){
            weChatUtil = new WeChatUtil();
        }
        return weChatUtil;
    }

    public IWXAPI api;
    public void register(Activity pActivity, String pAppId, String pAppSecret){
        api = WXAPIFactory.createWXAPI(pActivity, pAppId, true);
        api.registerApp(pAppId);
    }
}
