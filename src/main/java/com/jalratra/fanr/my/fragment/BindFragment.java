/*
 * Binds a phone number to an account signed in through WeChat. The user enters an 11-digit phone
 * and a 6-digit SMS code, requests the code under a 30-second resend countdown, then submits both
 * together with WeChat identity values read from the fragment arguments. btnEnable alone decides
 * whether the code and bind buttons are active, and the text watchers, the countdown end and view
 * setup all call it. Each request is gated by the loading view's state, so only one runs at a
 * time. A successful bind either ends the login flow through EventBus or moves on to profile
 * completion.
 */
package com.jalratra.fanr.my.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.my.model.PersonModel;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.widget.QMUIEmptyView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindFragment extends BaseFragment implements OnClickListener {

    private EditText input1;
    private EditText input2;
    private TextView codeView;
    private TextView btnView;
    private ImageView del1;
    private ImageView del2;

    /**
     * Non-null only while a resend countdown runs; btnEnable reads it to keep the code button
     * disabled until it clears.
     */
    private CountDownTimer countDown;
    /**
     * Loading overlay whose loading state doubles as the guard against overlapping requests.
     */
    private QMUIEmptyView emptyView;

    private void countDown() {
        codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light));
        // The extra 500 ms makes the first tick read 30 rather than 29 after integer division
        // (30500 / 1000 = 30), and the shown number then drops once a second.
        countDown = new CountDownTimer(30000 + 500, 1000) {
            @Override
            public void onTick(long l) {
                codeView.setText(String.format("重新获取(%s)", l / 1000));
            }

            @Override
            public void onFinish() {
                // The timer can finish after the fragment detaches; without a context the color
                // lookup below would fail, so the UI reset is skipped.
                if (getContext() == null) return;
                codeView.setText("重新获取");
                codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
                codeView.setSelected(false);
                // Clearing the field before btnEnable lets it re-enable the code button when the
                // phone is still valid.
                countDown.cancel();
                countDown = null;
                btnEnable();
            }
        };
        // Stays disabled for the whole countdown; btnEnable also keeps it disabled while countDown
        // is non-null.
        codeView.setEnabled(false);
        countDown.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks stop touching the views of a destroyed
        // fragment.
        if (countDown!= null) {
            countDown.cancel();
            countDown = null;
        }
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * loginAction posts this event after a completed bind, so this fragment also receives it and
     * closes its own host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventModel eventModel) {
        if (eventModel.toClass == LoginFragment.class) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Bind needs a phone of exactly 11 characters that passes checkPhone plus a 6-character code;
     * the length filters make those the maxima, so a 5-digit code leaves the button gray. The code
     * button also requires that no countdown is running.
     */
    private void btnEnable() {
        if (input1.getText().length() == 11 && FunctionUtil.checkPhone(input1.getText().toString())
                && input2.getText().length() == 6) {
            btnView.setEnabled(true);
            btnView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.btn_yellow));
            btnView.setTextColor(Color.BLACK);
        } else {
            btnView.setEnabled(false);
            btnView.setTextColor(Color.WHITE);
            btnView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.btn_gray));
        }
        if (countDown == null && input1.getText().length() == 11 && FunctionUtil.checkPhone(input1.getText().toString())) {
            codeView.setEnabled(true);
            codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
        } else {
            codeView.setEnabled(false);
            codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reuses the login layout, hiding its right-hand action and second title and relabelling
        // the views for binding.
        View root = inflater.inflate(R.layout.login, container, false);
        TextView hint = root.findViewById(R.id.hint);
        // The span offsets further down index into this exact text, so changing the wording
        // requires recomputing them.
        hint.setText("绑定手机即代表同意 用户协议 和 隐私政策");
        emptyView = root.findViewById(R.id.load);
        emptyView.hide();
        root.findViewById(R.id.right).setVisibility(View.GONE);
        root.findViewById(R.id.title2).setVisibility(View.INVISIBLE);
        ((TextView) root.findViewById(R.id.title1)).setText("绑定手机号");
        root.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        root.findViewById(R.id.right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(Login2Fragment.class);
                getActivity().finish();
            }
        });
        input1 = root.findViewById(R.id.input1);
        input1.setInputType(InputType.TYPE_CLASS_PHONE);
        input2 = root.findViewById(R.id.input2);
        input2.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Each watcher shows its delete icon only when its field has text and re-evaluates both
        // buttons after every edit.
        input1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(input2.getText())) {
                    del2.setVisibility(View.INVISIBLE);
                } else {
                    del2.setVisibility(View.VISIBLE);
                }
                btnEnable();
            }
        });
        // Caps the fields at the lengths btnEnable checks for.
        input1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        input2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        del1 = root.findViewById(R.id.button3);
        del2 = root.findViewById(R.id.button4);
        codeView = root.findViewById(R.id.button1);
        btnView = root.findViewById(R.id.button2);
        btnView.setOnClickListener(this);
        btnView.setText("绑定");
        btnView.setEnabled(false);
        // Must follow the lookups of codeView and btnView, which btnEnable uses, so the buttons
        // start in their gray, disabled state.
        btnEnable();
        // These clicks go to this fragment's own onClick below, which overrides the debounced
        // version in BaseFragment, so no 1000 ms filter applies here.
        codeView.setOnClickListener(this);
        del1.setOnClickListener(this);
        del2.setOnClickListener(this);

        TextView tv = root.findViewById(R.id.hint);
        SpannableString spannableString = new SpannableString(tv.getText().toString());

        // Offsets 10 to 14 and 17 to 21 cover the two four-character link phrases in the hint text
        // set above, which are underlined and drawn black.
        spannableString.setSpan(new UnderlineSpan(), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        // Any tap on the hint opens the same web page, whichever phrase is touched.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BridgeWebActivity.class);
                intent.putExtra("url", "https://h5.app.example/privacy/116/1");
                startActivity(intent);
            }
        });

        return root;
    }


    @Override
    public void onClick(View view) {
        // Clearing a field through setText fires its watcher, which hides the delete icon and
        // re-evaluates the buttons.
        if (view.getId() == R.id.button1) {
            getCode();
        } else if (view.getId() == R.id.button2) {
            loginAction();
        } else if (view.getId() == R.id.button3) {
            input1.setText("");
        } else if (view.getId() == R.id.button4) {
            input2.setText("");
        }
    }

    private void checkPhone() {
        if (emptyView.isLoading()) {
            return;
        }
        emptyView.show(true);
        hideSoftInput(input1, input2);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login_mobile", "is_register");
        map.put("mobile", input1.getText().toString().trim());
        service.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                emptyView.hide();
                try {
                    if (getContext() == null) {
                        return;
                    }
                    int state = response.body().datas.get("state").getAsInt();
                    if (state != 200) {
                        int isRegister = response.body().datas.get("isRegister").getAsInt();
                        if (isRegister == 0) {
                            getCode();
                        } else {
                            FunctionUtil.showToast(getContext(), response.body().datas.get("msg").getAsString());
                        }
                    } else {
                        int isRegister = response.body().datas.get("isRegister").getAsInt();
                        if (isRegister == 1) {
                            FunctionUtil.showToast(getContext(), response.body().datas.get("msg").getAsString());
                        } else {
                            getCode();
                        }
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "绑定失败！");
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "绑定失败！");
            }
        });
    }


    /**
     * Sends the phone, SMS code, WeChat values from the arguments and the push registration ID to
     * bind the account; getArguments must be non-null.
     */
    private void loginAction() {
        if (emptyView.isLoading()) {
            return;
        }
        emptyView.show(true);
        hideSoftInput(input1, input2);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login", "app_wechat_bind_account");
        map.put("code", input2.getText().toString().trim());
        map.put("openid", getArguments().getString("openid"));
        map.put("avatar", getArguments().getString("avatar"));
        map.put("nickname", getArguments().getString("nickname"));
        map.put("unionid", getArguments().getString("unionid"));
        map.put("mobile", input1.getText().toString().trim());
        // The push ID is cached in preferences; when the cached value is empty it is fetched from
        // JPush and stored for later calls.
        String jPushId = UserPreferences.getInstance(Utils.getContext()).getJPushID();
        if (TextUtils.isEmpty(jPushId)) {
            jPushId = JPushInterface.getRegistrationID(getContext());
            UserPreferences.getInstance(Utils.getContext()).putJPushID(jPushId);
        }
        map.put("registerId", jPushId);

        service.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                // Hidden before the context check so the loading guard clears even if the fragment
                // has detached.
                emptyView.hide();
                try {
                    if (getContext() == null) {
                        return;
                    }
                    // A null body or a missing field throws inside this block and ends in the
                    // bind-failure toast.
                    int state = response.body().datas.get("state").getAsInt();
                    if (state != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        JsonObject jsonObject = response.body().datas;
                        String username = jsonObject.get("username").getAsString();
                        String key = jsonObject.get("key").getAsString();
                        String id = jsonObject.get("member_id").getAsString();
                        String avatar = jsonObject.get("member_avatar").getAsString();
                        String isComplete = jsonObject.get("is_complete").getAsString();

                        PersonModel model = new PersonModel();
                        model.setKey(key);
                        model.setMemberAvatar(avatar);
                        model.setUsername(username);
                        model.setMemberId(id);
                        // When is_complete is "1", the token and member ID are saved, the account
                        // is set and two events are posted; the second makes subscribers that
                        // check for LoginFragment, this fragment included, finish their
                        // activities.
                        if ("1".equals(isComplete)) {
                            UserPreferences.getInstance(Utils.getContext()).putToken(model.getKey());
                            UserPreferences.getInstance(Utils.getContext()).putUserID(model.getMemberId());
                            BaseApplication.getInstance().setAccount(model);
                            EventBus.getDefault().post("login");
                            EventModel evm = new EventModel();
                            evm.toClass = LoginFragment.class;
                            EventBus.getDefault().post(evm);
                        } else {
                            // Otherwise the profile step opens with the WeChat avatar and nickname
                            // replacing the server's values and the wx flag set.
                            model.setMemberAvatar(getArguments().getString("avatar"));
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("wx", true);
                            model.setUsername(getArguments().getString("nickname"));
                            bundle.putSerializable("model", model);
                            jump(UserInfoFragment.class, bundle);
                        }
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "绑定失败！");
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "绑定失败！");
            }
        });
    }

    /**
     * Requests an SMS code for the entered phone with type 2. On success it starts the resend
     * countdown, and a non-200 state is passed to showError.
     */
    private void getCode() {
        if (emptyView.isLoading()) {
            return;
        }
        emptyView.show(true);
        hideSoftInput(input1, input2);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login_mobile", "send_sms_mobile");
        map.put("type", "2");
        map.put("mobile", input1.getText().toString().trim());
        service.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                emptyView.hide();
                try {
                    if (getContext() == null) {
                        return;
                    }
                    int state = response.body().datas.get("state").getAsInt();
                    if (state != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        countDown();
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "获取验证码失败！");
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "获取验证码失败！");
            }
        });
    }


}
