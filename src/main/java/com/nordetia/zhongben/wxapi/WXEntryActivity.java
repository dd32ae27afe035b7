/*
 * Empty subclass; all WeChat OAuth callback handling is inherited from AbsWXCallbackActivity.
 */
package com.nordetia.zhongben.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
