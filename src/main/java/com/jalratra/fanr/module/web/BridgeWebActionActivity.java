/*
 * Routes to another screen without showing one of its own. It reads a JSON string from the DATA
 * extra and parses it with Gson into H5Data. It then starts a target chosen by the action field
 * and finishes. Action "10001" opens the order list in BridgeWebActivity, or LoginActivity when no
 * token is stored. Action "10002" opens MainActivity, "10003" opens BBSDetailActivity with the id,
 * and any other value just finishes.
 */
package com.jalratra.fanr.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.module.home.BBSDetailActivity;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.my.activity.LoginActivity;

public class BridgeWebActionActivity extends BaseActivity {

    /**
     * Extra key under which callers put the JSON payload.
     */
    public static final String DATA = "data";
    private String data = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, data becomes null and Gson's fromJson returns null for it,
            // so only the closing finish runs.
            data = intent.getStringExtra(DATA);
            H5Data h5Data = new Gson().fromJson(data, H5Data.class);
            if (h5Data != null && !TextUtils.isEmpty(h5Data.getAction())) {
                if (h5Data.getAction().equals("10001")) {
                    goToBridgeWeb("https://h5.webapp.example/order/list", true);
                    finish();
                } else if (h5Data.getAction().equals("10002")) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else if (h5Data.getAction().equals("10003")) {
                    Intent intent1 = new Intent(this , BBSDetailActivity.class);
                    // Prefixing with an empty string turns a null id into the text "null" rather
                    // than passing null.
                    intent1.putExtra("bbs_id", "" + h5Data.getId());
                    startActivity(intent1);
                    finish();
                }
            }
        }
        // Runs on every path, including after a branch has already called finish, so this activity
        // never stays on screen.
        finish();
    }

    private void goToBridgeWeb(String url, boolean token) {
        goToBridgeWeb(url, token, true);
    }

    /**
     * The first flag picks the separator: "?token=" for an address with no query yet, "&token=" to
     * extend an existing one. For example, ".../list" with token abc becomes ".../list?token=abc".
     * When a token is required but none is stored, it opens LoginActivity instead and drops the
     * address.
     */
    private void goToBridgeWeb(String url, boolean token, boolean first) {
        if (token && TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Intent intent = new Intent(this, BridgeWebActivity.class);
            intent.putExtra("url", token ? url.concat(first ? "?token=" : "&token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()) : url);
            startActivity(intent);
        }
    }

    /**
     * Gson fills these fields by name from the JSON; only action and id are read in this activity.
     */
    private class H5Data {

        private String id;
        private String action;
        private String tabIndex;
        private String name;
        private String userId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTabIndex() {
            return tabIndex;
        }

        public void setTabIndex(String tabIndex) {
            this.tabIndex = tabIndex;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
