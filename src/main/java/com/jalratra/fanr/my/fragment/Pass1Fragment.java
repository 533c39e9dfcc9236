/*
 * Collects a phone number and a six-digit SMS code as the first step of a password reset, then
 * hands both to Pass2Fragment. Text watchers on the two fields call btnEnable after every edit,
 * which sets the next button and the code button from the current input and from whether the
 * resend timer is running. Tapping the code button posts a request through RetrofitManager and, on
 * a reply whose state is 200, starts a 30-second timer that keeps that button locked. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy, so it can close its activity
 * when Pass2Fragment reports a finished login.
 */
package com.jalratra.fanr.my.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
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

import com.google.gson.JsonObject;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.fanr.R;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.widget.QMUIEmptyView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Pass1Fragment extends BaseFragment implements View.OnClickListener {

    private EditText input1, input2;
    private TextView codeView, btnView;
    private ImageView del1, del2;
    /**
     * Loading overlay that also serves as a busy flag: getCode returns early while it reports
     * loading, so only one code request runs at a time.
     */
    private QMUIEmptyView emptyView;
    /**
     * Non-null only while a resend timer is running; btnEnable reads it to keep the code button
     * disabled until onFinish clears it.
     */
    private CountDownTimer countDown;

    private void countDown() {
        codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light));
        // 30500 ms rather than 30000 so that the first tick, with about 30500 ms left, shows 30
        // after integer division by 1000 instead of 29; ticks then come once per second.
        countDown = new CountDownTimer(30500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeView.setText(String.format("重新获取(%s)", millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                // The timer can finish after the fragment is detached, when getContext returns
                // null and the color lookup below would fail, so it stops here.
                if (getContext() == null) {
                    return;
                }
                codeView.setText("重新获取");
                codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
                countDown.cancel();
                // The field must be cleared before btnEnable runs, because btnEnable only
                // re-enables the code button when countDown is null and the phone is still valid.
                countDown = null;
                btnEnable();
            }
        };
        // The button stays disabled for the whole countdown, because btnEnable calls made while
        // typing also see a non-null countDown.
        codeView.setEnabled(false);
        countDown.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running timer so that no tick or finish callback touches the views after
        // destruction.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, and needed to receive the EventModel that
        // Pass2Fragment posts.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventModel model) {
        // Pass2Fragment posts an EventModel with toClass set to LoginFragment after a login that
        // needs no further step, and this closes the activity hosting this fragment too. Any other
        // EventModel is ignored.
        if (model.toClass == LoginFragment.class) {
            getActivity().finish();
        }
    }

    private void btnEnable() {
        // The next button needs a full 11-character phone that passes checkPhone and a 6-character
        // code. The length filters cap the fields at 11 and 6, so equality means the field is
        // full. For example, a valid phone with a 5-digit code leaves the button gray and
        // disabled.
        if (input1.getText().length() == 11 &&
                FunctionUtil.checkPhone(input1.getText().toString()) &&
                input2.getText().length() == 6) {
            btnView.setEnabled(true);
            btnView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.btn_yellow));
            btnView.setTextColor(Color.BLACK);
        } else {
            btnView.setEnabled(false);
            btnView.setTextColor(Color.WHITE);
            btnView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.btn_gray));
        }
        // The code button ignores the code field and requires only a valid phone with no timer
        // running.
        if (countDown == null && input1.getText().length() == 11 &&
                FunctionUtil.checkPhone(input1.getText().toString())) {
            codeView.setEnabled(true);
            codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
        } else {
            codeView.setEnabled(false);
            codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pass1, container, false);
        emptyView = view.findViewById(R.id.load);
        emptyView.hide();
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        input1 = view.findViewById(R.id.input1);
        input1.setInputType(InputType.TYPE_CLASS_PHONE);
        input2 = view.findViewById(R.id.input2);
        input2.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The watchers read del1 and del2, which are looked up further down. They only run on
        // later text changes, and by then those fields are set.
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
                // Runs on every edit, including the clears from the delete icons, because setText
                // also fires this watcher.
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
        input1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        input2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        del1 = view.findViewById(R.id.button3);
        del2 = view.findViewById(R.id.button4);
        codeView = view.findViewById(R.id.button1);
        btnView = view.findViewById(R.id.button2);
        btnView.setOnClickListener(this);
        // Sets the initial disabled state before any text is entered, so codeView and btnView must
        // already be assigned.
        btnEnable();
        codeView.setOnClickListener(this);
        del1.setOnClickListener(this);
        del2.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            getCode();
        } else if (v.getId() == R.id.button2) {
            next();
        } else if (v.getId() == R.id.button3) {
            input1.setText("");
        } else if (v.getId() == R.id.button4) {
            input2.setText("");
        }
    }

    private void next() {
        Bundle bundle = new Bundle();
        // The keys phone and code must match the ones Pass2Fragment reads from getArguments.
        bundle.putString("phone", input1.getText().toString().trim());
        bundle.putString("code", input2.getText().toString().trim());
        jump(Pass2Fragment.class, bundle);
    }

    private void getCode() {
        if (emptyView.isLoading()) {
            return;
        }
        emptyView.show(true);
        hideSoftInput(input1, input2);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login_mobile", "send_sms_mobile");
        map.put("type", "3");
        map.put("mobile", input1.getText().toString().trim());
        service.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                // The overlay is hidden first so that it clears on every outcome, including the
                // early return and the exception path below.
                emptyView.hide();
                try {
                    if (getContext() == null) {
                        return;
                    }
                    // A null body or a missing state field throws here and lands in the catch,
                    // which shows the failure toast. Only state 200 starts the timer.
                    if (response.body().datas.get("state").getAsInt() != 200) {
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
                // The overlay is cleared and the code button is left as it was, since no timer was
                // started.
                FunctionUtil.showToast(getContext(), "获取验证码失败！");
            }
        });
    }
}
