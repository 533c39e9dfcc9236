/*
 * Confirmation screen shown after a payment, filling its labels from the "pay_way" and
 * "order_price" intent extras that PayActivity sets. The title back button only closes this
 * screen. The home button posts HomePagerRefreshData on EventBus and then opens MainActivity.
 */
package com.jalratra.fanr.module.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.module.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity {

    private TextView payDetail,priceDetail;
    private String payway="";
    private String payPrice="";
    private TextView mPayPriceTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_pay_success);
        configTitle();
        // initView must run before initData, because initData writes into the TextViews that
        // initView looks up.
        initView();
        initData();
    }

    private void configTitle() {
        setTitleBarVisibility(false);
        findViewById(R.id.pay_success_activity_title_back).setOnClickListener(this);
        findViewById(R.id.back_home_page).setOnClickListener(this);
    }

    private void initData() {
        Intent intent=getIntent();
        // A missing or empty extra leaves its field as it was. For the price, mPayPriceTV then
        // keeps the label with no amount that initView set.
        if(!TextUtils.isEmpty(intent.getStringExtra("pay_way"))){
           payway=intent.getStringExtra("pay_way");
           payDetail.setText(payway);
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("order_price"))){
            payPrice=intent.getStringExtra("order_price");
            priceDetail.setText(payPrice);
            mPayPriceTV.setText("订单金额: "+ payPrice);
        }
    }

    private void initView() {
       payDetail=findViewById(R.id.pay_way_detail);
       priceDetail=findViewById(R.id.pay_price_detail);
        mPayPriceTV =findViewById(R.id.pay_price);
        // payPrice is still its empty default here, because initData has not run yet. This line
        // therefore logs an empty value and shows the label with no amount until initData
        // overwrites it.
        Log.e("PaySuccess",payPrice);
        mPayPriceTV.setText("订单金额: "+ payPrice);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.pay_success_activity_title_back:
                finish();
                break;
            case R.id.back_home_page:
                EventBus.getDefault().post(new HomePagerRefreshData());
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }
}
