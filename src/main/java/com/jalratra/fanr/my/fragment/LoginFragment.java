/*
 * Implements SMS code login: the user enters a phone number, requests a code through getCode, and
 * submits the 6-digit code through loginAction. The countDown field holds the resend timer, and
 * btnEnable treats a non-null timer as "code already sent" and keeps the request button disabled
 * until it finishes. Both network calls share the emptyView loader as a busy flag, so only one
 * request runs at a time. A successful login stores the session, or forwards an incomplete profile
 * to UserInfoFragment, in the same way as the password screen.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private TextView btnView;
    private TextView codeView;
    private ImageView del1;
    private ImageView del2;
    private QMUIEmptyView emptyView;
    /**
     * Non-null only while a resend countdown is running; btnEnable reads it as the lock on the
     * code button, so it must be nulled whenever the timer stops.
     */
    private CountDownTimer countDown;
    private EditText input1;
    private EditText input2;

    /**
     * Called only after the server accepts a code request. It disables the code button and counts
     * down with 1-second ticks over 30.5 seconds.
     */
    private void countDown() {
        codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light));
        countDown = new CountDownTimer(30500, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 30500 ms shows 30 and 1500 ms shows 1.
                codeView.setText(String.format("重新获取(%s)", l / 1000));
            }

            @Override
            public void onFinish() {
                // The timer can outlive the view; without a context the colors cannot be resolved,
                // so it returns early.
                if (getContext() == null) {
                    return;
                }
                codeView.setText("重新获取");
                codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
                countDown.cancel();
                // Nulling the field before calling btnEnable is what lets the code button
                // re-enable, provided the phone number is still valid.
                countDown = null;
                btnEnable();
            }
        };
        codeView.setEnabled(false);
        countDown.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks do not fire into a destroyed fragment.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Login needs an 11-character phone number that checkPhone accepts and exactly 6 code
     * characters, the most the filter allows. The code button needs the same phone check and no
     * running timer. For example, with a valid number and the timer running, submit can enable but
     * the code button stays light and disabled.
     */
    private void btnEnable() {
        if (input1.getText().length() == 11 && FunctionUtil.checkPhone(input1.getText().toString()) &&
                input2.getText().length() == 6) {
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same view ids as the password screen; here button1 is the code request button
        // rather than an eye toggle.
        View view = inflater.inflate(R.layout.login, container, false);
        emptyView = view.findViewById(R.id.load);
        emptyView.hide();
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to password login and closes this screen.
                jump(Login2Fragment.class);
                getActivity().finish();
            }
        });
        input1 = view.findViewById(R.id.input1);
        input1.setInputType(InputType.TYPE_CLASS_PHONE);
        input2 = view.findViewById(R.id.input2);
        // Numeric keyboard for the code, and the 6-character filter below matches the exact length
        // btnEnable requires.
        input2.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        input1.setFilters(filters);
        InputFilter[] filters2 = {new InputFilter.LengthFilter(6)};
        input2.setFilters(filters2);
        //addTextChangedListener监听文本的变化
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

        // These must be assigned before any programmatic setText on the inputs, because the
        // watchers read del1 and del2.
        del1 = view.findViewById(R.id.button3);
        del2 = view.findViewById(R.id.button4);
        codeView = view.findViewById(R.id.button1);
        btnView = view.findViewById(R.id.button2);
        btnView.setOnClickListener(this);
        // The first btnEnable call sets both buttons' initial disabled colors; codeView is already
        // assigned on the line above, which it requires.
        btnEnable();
        codeView.setOnClickListener(this);
        del1.setOnClickListener(this);
        del2.setOnClickListener(this);
        TextView hint = view.findViewById(R.id.hint);
        SpannableString spannableStr = new SpannableString(hint.getText().toString());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines and blackens characters 10 to 13 and 17 to 20 of the hint, which must be at
        // least 21 characters long or setSpan throws.
        spannableStr.setSpan(underlineSpan, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(Color.BLACK), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStr.setSpan(new UnderlineSpan(), 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(Color.BLACK), 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        hint.setText(spannableStr);
        // Tapping anywhere on the hint opens the linked page in the in-app web activity.
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BridgeWebActivity.class);
                intent.putExtra("url", "https://h5.app.example/privacy/116/1");
                startActivity(intent);
            }
        });


        btnEnable();
        return view;
    }

    /**
     * Dispatches by view id. The code button can only be clicked when btnEnable has enabled it,
     * which requires a valid phone number and no countdown.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            getCode();
        } else if (v.getId() == R.id.button2) {
            loginAction();
        } else if (v.getId() == R.id.button3) {
            input1.setText("");
        } else if (v.getId() == R.id.button4) {
            input2.setText("");
        }
    }

    private void loginAction() {
        // Shares the loader guard with getCode, so a login tap is ignored while a code request is
        // still pending, and the reverse.
        if (emptyView.isLoading()) {
            return;
        }
        emptyView.show(true);
        hideSoftInput(input1, input2);
        ApiService api = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        // Posts the trimmed mobile number and code under the mobile login action of makeParam.
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login_mobile", "mobile_login");
        map.put("code", input2.getText().toString().trim());
        map.put("mobile", input1.getText().toString().trim());

        String jPushId = UserPreferences.getInstance(Utils.getContext()).getJPushID();

        // Reuses the cached push registration ID, fetching it from the push SDK and caching it
        // only when the stored value is empty.
        if (TextUtils.isEmpty(jPushId)) {
            jPushId = JPushInterface.getRegistrationID(getContext());
            UserPreferences.getInstance(Utils.getContext()).putJPushID(jPushId);
        }
        map.put("registerId", jPushId);
        api.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {

                                       @Override
                                       public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                                           // Hidden first so the loader clears on every exit path,
                                           // including the early return and the catch.
                                           emptyView.hide();
                                           try {
                                               // The callback may arrive after the fragment is
                                               // detached; without this check getActivity() below
                                               // would be null.
                                               if (getContext() == null) {
                                                   return;
                                               }
                                               // A missing body or field throws and is caught, so
                                               // it shows as a generic failure rather than a crash.
                                               int state = response.body().datas.get("state").getAsInt();
                                               if (state == 200) {
                                                   JsonObject data = response.body().datas;

                                                   String username = data.get("username").getAsString();
                                                   String key = data.get("key").getAsString();
                                                   String memberId = data.get("member_id").getAsString();
                                                   String isComplete = data.get("is_complete").getAsString();
                                                   String memberAvatar = data.get("member_avatar").getAsString();

                                                   PersonModel person = new PersonModel();
                                                   person.setKey(key);
                                                   person.setMemberAvatar(memberAvatar);
                                                   person.setUsername(username);
                                                   person.setMemberId(memberId);

                                                   // A profile marked complete stores the token, member
                                                   // ID, avatar and username in preferences, sets the
                                                   // account, and then closes the screen.
                                                   if ("1".equals(isComplete)) {
                                                       UserPreferences.getInstance(Utils.getContext()).putToken(person.getKey());
                                                       UserPreferences.getInstance(Utils.getContext()).putUserID(person.getMemberId());
                                                       UserPreferences.getInstance(Utils.getContext()).putMemberAvatar(person.getMemberAvatar());
                                                       UserPreferences.getInstance(Utils.getContext()).putUserName(person.getUsername());
                                                       BaseApplication.getInstance().setAccount(person);
                                                       EventBus.getDefault().post("login");
                                                       getActivity().finish();
                                                       EventModel event = new EventModel();
                                                       event.toClass = LoginFragment.class;
                                                       // LoginFragment does not register on the bus itself;
                                                       // this event is received by registered
                                                       // Login2Fragment instances, which finish their
                                                       // activities.
                                                       EventBus.getDefault().post(event);
                                                   } else {
                                                       Bundle bundle = new Bundle();
                                                       bundle.putSerializable("model", person);
                                                       // An incomplete profile is passed as the "model"
                                                       // extra to UserInfoFragment without storing the
                                                       // session here.
                                                       jump(UserInfoFragment.class, bundle);
                                                       getActivity().finish();
                                                   }

                                               } else {
                                                   FunctionUtil.showError(getContext(), response.body().datas);
                                               }
                                           } catch (Exception e) {
                                               // Shows a generic login failure toast for any
                                               // parsing exception.
                                               FunctionUtil.showToast(getContext(), "登录失败！");
                                           }
                                       }

                                       @Override
                                       public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                                           emptyView.hide();
                                           // Transport failures show the same toast as a parsing
                                           // error.
                                           FunctionUtil.showToast(getContext(), "登录失败！");
                                       }

                                   }
        );


    }

    /**
     * Requests an SMS code for the typed number. Only a state of 200 starts the countdown, so a
     * rejected request leaves the code button enabled to try again.
     */
    private void getCode() {
        if (emptyView.isLoading()) {
            return;
        }
        emptyView.show(true);
        hideSoftInput(input1, input2);
        ApiService api = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login_mobile", "send_sms_mobile");
        // Sends the number trimmed, along with the fixed type parameter used by this request.
        map.put("type", "2");
        map.put("mobile", input1.getText().toString().trim());
        api.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {

                                       @Override
                                       public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                                           // Cleared before the checks so a detached fragment or a
                                           // parse error never leaves the loader showing.
                                           emptyView.hide();
                                           try {
                                               if (getContext() == null) {
                                                   return;
                                               }
                                               int state = response.body().datas.get("state").getAsInt();
                                               if (state == 200) {
                                                   // Starts the resend lock; btnEnable keeps the code
                                                   // button disabled until onFinish nulls the timer.
                                                   countDown();
                                               } else {
                                                   FunctionUtil.showError(getContext(), response.body().datas);
                                               }
                                           } catch (Exception e) {
                                               // Any parse exception is reported as a failed code
                                               // request, and no countdown starts.
                                               FunctionUtil.showToast(getContext(), "获取验证码失败！");
                                           }
                                       }

                                       @Override
                                       public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                                           // On a transport failure there is no countdown, so the
                                           // user can immediately request a code again.
                                           emptyView.hide();
                                           FunctionUtil.showToast(getContext(), "获取验证码失败！");
                                       }

                                   }
        );

    }

}
