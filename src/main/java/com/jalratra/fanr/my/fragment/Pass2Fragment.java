/*
 * Sets a new password with the phone and SMS code received from Pass1Fragment, then logs in with
 * that password. Watchers on both password fields run btnEnable, which enables the submit button
 * only when the two entries match. Submitting sends the code, the phone and both passwords. On
 * state 200 it hides the loader and calls toLogin, which sends a second request with the phone,
 * the new password and a push registration ID. The login reply then decides between saving the
 * session and closing, or passing a PersonModel on to UserInfoFragment.
 */
package com.jalratra.fanr.my.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.my.model.PersonModel;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.widget.QMUIEmptyView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Pass2Fragment extends BaseFragment implements View.OnClickListener {

    private EditText input1, input2;
    private TextView btnView;
    private ImageView del1, del2;
    /**
     * Loading overlay and busy flag shared by next and toLogin; each of them returns early while
     * it reports loading.
     */
    private QMUIEmptyView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void btnEnable() {
        // Both fields need at least 6 characters and must match after trimming. For example,
        // secret1 and secret2 are each 7 characters long but differ, so the button stays gray and
        // disabled.
        if (input1.getText().length() >= 6 &&
                input2.getText().length() >= 6 &&
                input1.getText().toString().trim().equals(input2.getText().toString().trim())) {
            btnView.setEnabled(true);
            btnView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.btn_yellow));
            btnView.setTextColor(Color.BLACK);
        } else {
            btnView.setEnabled(false);
            btnView.setTextColor(Color.WHITE);
            btnView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.btn_gray));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pass2, container, false);
        emptyView = view.findViewById(R.id.load);
        emptyView.hide();
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        input1 = view.findViewById(R.id.input1);
        input2 = view.findViewById(R.id.input2);
        // Both fields hide their text as passwords. Unlike in Pass1Fragment there is no length
        // filter, so only the 6-character minimum in btnEnable applies.
        input1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // del1 and del2 are assigned further down, but the watchers only run on later edits, after
        // those fields are set.
        input1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(input1.getText())) {
                    del1.setVisibility(View.INVISIBLE);
                } else {
                    del1.setVisibility(View.VISIBLE);
                }
                btnEnable();
            }
        });
        input2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(input2.getText())) {
                    del2.setVisibility(View.INVISIBLE);
                } else {
                    del2.setVisibility(View.VISIBLE);
                }
                btnEnable();
            }
        });
        del1 = view.findViewById(R.id.button3);
        del2 = view.findViewById(R.id.button4);
        btnView = view.findViewById(R.id.button2);
        btnView.setOnClickListener(this);
        // Sets the initial disabled state, so btnView must already be assigned above.
        btnEnable();
        del1.setOnClickListener(this);
        del2.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button2) {
            next();
        } else if (v.getId() == R.id.button3) {
            // setText fires the watcher, which hides the delete icon and re-runs btnEnable.
            input1.setText("");
        } else if (v.getId() == R.id.button4) {
            input2.setText("");
        }
    }

    private void next() {
        // Ignores taps while either request is in flight.
        if (emptyView.isLoading()) {
            return;
        }
        emptyView.show(true);
        hideSoftInput(input1, input2);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login_mobile", "forgetPassword");
        // The phone and code come from the bundle built in Pass1Fragment.next, and both passwords
        // are sent trimmed.
        map.put("code", getArguments().getString("code"));
        map.put("mobile", getArguments().getString("phone"));
        map.put("password", input1.getText().toString().trim());
        map.put("password1", input2.getText().toString().trim());
        service.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                // The overlay must be hidden before toLogin is called, because toLogin returns at
                // once while the overlay reports loading.
                emptyView.hide();
                try {
                    if (getContext() == null) {
                        return;
                    }
                    if (response.body().datas.get("state").getAsInt() != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        // When this reply has is_complete, its value is passed on and later
                        // overrides the login reply's value; an empty string means no override.
                        if (response.body().datas.has("is_complete")) {
                            toLogin(response.body().datas.get("is_complete").getAsString());
                        } else {
                            toLogin("");
                        }
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "提交失败！");
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "提交失败！");
            }
        });
    }

    /**
     * Logs in with the phone from the arguments and the new password. status carries the reset
     * reply's is_complete, or an empty string.
     */
    private void toLogin(String status) {
        if (emptyView.isLoading()) {
            return;
        }
        emptyView.show(true);
        hideSoftInput(input1, input2);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login", "index");
        map.put("password", input1.getText().toString().trim());
        map.put("username", getArguments().getString("phone"));
        // Uses the cached push registration ID. When none is stored, it fetches one from
        // JPushInterface and caches it, then sends it as registerId.
        String token = UserPreferences.getInstance(Utils.getContext()).getJPushID();
        if (TextUtils.isEmpty(token)) {
            token = JPushInterface.getRegistrationID(getContext());
            UserPreferences.getInstance(Utils.getContext()).putJPushID(token);
        }
        map.put("registerId", token);
        service.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                emptyView.hide();
                try {
                    if (getContext() == null) {
                        return;
                    }
                    if (response.body().datas.get("state").getAsInt() != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        JsonObject data = response.body().datas;
                        // If any of these fields is missing, get returns null and the call throws,
                        // so the catch shows the login failure toast instead of navigating.
                        String username = data.get("username").getAsString();
                        String key = data.get("key").getAsString();
                        String member_id = data.get("member_id").getAsString();
                        String is_complete = data.get("is_complete").getAsString();
                        // Example: if next received is_complete 0 and this reply says 1, status 0
                        // wins and the user goes to UserInfoFragment.
                        if (!TextUtils.isEmpty(status))
                            is_complete = status;
                        String avatar = data.get("member_avatar").getAsString();
                        PersonModel model = new PersonModel();
                        model.setKey(key);
                        model.setMemberAvatar(avatar);
                        model.setUsername(username);
                        model.setMemberId(member_id);
                        // With the value 1, the session key and member ID are saved to
                        // preferences, the account is set on the application and two events are
                        // posted.
                        if ("1".equals(is_complete)) {
                            UserPreferences.getInstance(Utils.getContext()).putToken(model.getKey());
                            UserPreferences.getInstance(Utils.getContext()).putUserID(model.getMemberId());
                            BaseApplication.getInstance().setAccount(model);
                            // Posted as a String event. The EventModel below targets
                            // LoginFragment, and Pass1Fragment.onUserEvent handles it to close its
                            // activity.
                            EventBus.getDefault().post("login");
                            getActivity().finish();
                            EventModel eventModel = new EventModel();
                            eventModel.toClass = LoginFragment.class;
                            EventBus.getDefault().post(eventModel);
                        } else {
                            // Otherwise the PersonModel is handed to UserInfoFragment under the
                            // key model, and nothing is written to preferences on this path.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("model", model);
                            jump(UserInfoFragment.class, bundle);
                            getActivity().finish();
                        }
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "登录失败！");
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                // Reached only after next got state 200, so the overlay is cleared and only the
                // login failure toast is shown.
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "登录失败！");
            }
        });
    }
}
