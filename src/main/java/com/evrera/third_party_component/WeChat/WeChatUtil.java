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

    private String appId;
    private String appSecret;
    private Activity _activity_;
    public void register(Activity pActivity, String pAppId, String pAppSecret){
        _activity_ = pActivity;
        appId = pAppId;
        appSecret = pAppSecret;
        api = WXAPIFactory.createWXAPI(pActivity, pAppId, true);
        api.registerApp(pAppId);
    }
}
