package com.jalratra.fanr.wxapi;

import com.jalratra.core.utils.ToastUtils;
import com.jalratra.fanr.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity WeChat calls back after a WeChat Pay request (core WeChatShareManager.pay); it
 * takes WeChat's intent as WXEntryActivity does. A paid order is announced with the String event
 * "paySucceed", which PayActivity and the cart page wait for; any other answer leaves the order
 * unpaid.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post("paySucceed");
            } else {
                ToastUtils.showShortToast(R.string.pay_fail);
            }
        }
        finish();
    }
}
