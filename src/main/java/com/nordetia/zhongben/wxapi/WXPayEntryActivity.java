/*
 * Empty subclass; all WeChat pay callback handling is inherited from AbsWXPayCallbackActivity.
 */
package com.nordetia.zhongben.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
