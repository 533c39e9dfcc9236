/*
 * Implements the password login screen: a phone number and password form whose submit button
 * unlocks only when both inputs pass the checks in btnEnable. The two text watchers re-run
 * btnEnable on every edit and toggle the clear buttons. loginAction posts the credentials together
 * with a cached push registration ID. The response either stores the session and closes the
 * screen, or forwards an incomplete profile to UserInfoFragment. An EventBus subscription lets a
 * later successful login close this screen's activity too.
 */
package com.jalratra.fanr.my.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds references to the views found in onCreateView; every field except emptyView is read by the
 * listeners, so none of them may be used before onCreateView has run.
 */
public class Login2Fragment extends BaseFragment implements View.OnClickListener {
    private ImageView del1;
    private ImageView del2;
    private TextView btnView;
    private ImageView eye;
    private EditText input1;
    private EditText input2;
    private QMUIEmptyView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here must stay paired with the unregister in onDestroy; without it the bus
        // keeps a reference to a destroyed fragment and would still deliver events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the activity; it receives the EventModel posted
     * by a successful login from either login screen, and the LoginFragment class is the marker
     * for "a login finished".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventModel event) {
        if (event.toClass == LoginFragment.class) {
            // getActivity() is null once the fragment is detached, so this relies on the bus being
            // unregistered in onDestroy before that can happen.
            getActivity().finish();
        }
    }

    /**
     * Enables submit only for an 11-character phone number that FunctionUtil.checkPhone accepts
     * plus a password of at least 6 characters. For example, 11 digits with "abc12" stays gray,
     * and one more character turns it yellow. The 16-character filter caps the upper end. It needs
     * btnView, both inputs and a context, so it must not run before onCreateView has assigned
     * them.
     */
    private void btnEnable() {
        if (input1.getText().length() == 11 && FunctionUtil.checkPhone(input1.getText().toString()) &&
                input2.getText().length() >= 6) {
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
        // Wires every listener before returning the view, so no user input can reach loginAction
        // before the fields are set.
        View view = inflater.inflate(R.layout.login2, container, false);

        emptyView = view.findViewById(R.id.load);
        // The loader starts hidden; its isLoading state later doubles as the guard against a
        // second login request while one is in flight.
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
                // Switches to the SMS code login screen and closes this one, so back does not
                // return here.
                jump(LoginFragment.class);
                getActivity().finish();
            }
        });
        view.findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password screen without finishing, so the user can come back to this
                // form.
                jump(Pass1Fragment.class);
            }
        });

        input1 = view.findViewById(R.id.input1);
        input1.setInputType(InputType.TYPE_CLASS_PHONE);
        input2 = view.findViewById(R.id.input2);
        input2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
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
        // The 11-character cap matches the exact length btnEnable requires, so a valid number can
        // never be longer.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        input1.setFilters(filters);
        InputFilter[] filters2 = {new InputFilter.LengthFilter(16)};
        input2.setFilters(filters2);

        // These lookups must happen before any code sets text on the inputs programmatically,
        // because the watchers above dereference del1 and del2.
        del1 = view.findViewById(R.id.button3);
        del2 = view.findViewById(R.id.button4);
        btnView = view.findViewById(R.id.button2);
        eye = view.findViewById(R.id.button1);
        btnView.setOnClickListener(this);
        btnView.setEnabled(false);
        // Calls btnEnable to set the initial disabled gray colors, since setEnabled alone leaves
        // the colors from the layout.
        btnEnable();
        del1.setOnClickListener(this);
        del2.setOnClickListener(this);

        TextView hint = view.findViewById(R.id.hint);
        SpannableString spannableStr = new SpannableString(hint.getText().toString());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The spans cover characters 10 to 13 and 17 to 20 of the hint string, with ends
        // exclusive. The string resource must be at least 21 characters long, otherwise setSpan
        // throws.
        spannableStr.setSpan(underlineSpan, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(Color.BLACK), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStr.setSpan(new UnderlineSpan(), 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(Color.BLACK), 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        hint.setText(spannableStr);
        // The whole hint view is clickable, not only the underlined ranges, and it opens the given
        // page in the in-app web activity.
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BridgeWebActivity.class);
                intent.putExtra("url", "https://h5.app.example/privacy/116/1");
                startActivity(intent);
            }
        });


        // This combined class and password variation is the value in effect when the screen opens;
        // the eye toggle switches between it and plain text.
        input2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The eye's selected state means "password visible". It starts unselected, so the
                // first tap shows the text, sets the open icon, and then flips selected to true.
                if (eye.isSelected()) {
                    eye.setImageResource(R.mipmap.eye_close);
                    input2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eye.setImageResource(R.mipmap.eye_open);
                    input2.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type resets the cursor, so it is moved back to the end of the
                // text.
                input2.setSelection(input2.getText().length());
                eye.setSelected(!eye.isSelected());
            }
        });
        return view;
    }

    /**
     * Shared handler for submit and the two clear buttons, dispatched by view id. Clearing a field
     * triggers its watcher, which hides the clear button and disables submit.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.button2) {
            loginAction();
        } else if (v.getId() == R.id.button3) {
            input1.setText("");
        } else if (v.getId() == R.id.button4) {
            input2.setText("");
        }
    }

    private void loginAction() {
        // Drops repeated taps while a request is pending; the loader is shown right after and
        // hidden at the start of both callbacks.
        if (emptyView.isLoading()) {
            return;
        }
        emptyView.show(true);
        hideSoftInput(input1, input2);
        ApiService api = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        // makeParam supplies the base parameter map for this action; the credentials are trimmed,
        // so surrounding spaces are not sent.
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login", "index");
        map.put("password", input2.getText().toString().trim());
        map.put("username", input1.getText().toString().trim());
        String jPushId = UserPreferences.getInstance(Utils.getContext()).getJPushID();

        // The push registration ID is cached in preferences. If the cache is empty, the ID is read
        // from the push SDK and stored, and an empty result will be retried on the next login.
        if (TextUtils.isEmpty(jPushId)) {
            jPushId = JPushInterface.getRegistrationID(getContext());
            UserPreferences.getInstance(Utils.getContext()).putJPushID(jPushId);
        }
        map.put("registerId", jPushId);
        // Both callbacks run after the request completes, by which time the fragment may already
        // be detached.
        api.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {

                                       @Override
                                       public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                                           // Hidden before anything else so the loader never stays
                                           // up, even when the code below returns early or throws.
                                           emptyView.hide();
                                           try {
                                               if (getContext() == null) {
                                                   return;
                                               }
                                               // Any null body or missing field throws here or
                                               // below and ends in the catch toast, so the server
                                               // contract is "state" plus the five fields read on
                                               // success.
                                               int state = response.body().datas.get("state").getAsInt();
                                               if (state == 200) {
                                                   JsonObject data = response.body().datas;

                                                   String username = data.get("username").getAsString();
                                                   String key = data.get("key").getAsString();
                                                   String memberId = data.get("member_id").getAsString();
                                                   String avatar = data.get("member_avatar").getAsString();
                                                   String isComplete = data.get("is_complete").getAsString();

                                                   PersonModel person = new PersonModel();
                                                   person.setKey(key);
                                                   person.setMemberAvatar(avatar);
                                                   person.setUsername(username);
                                                   person.setMemberId(memberId);
                                                   // An is_complete value of "1" means the profile is
                                                   // ready: the token and member ID are stored, the
                                                   // account is set, and the screen closes. Any other
                                                   // value sends the unsaved PersonModel to
                                                   // UserInfoFragment instead.
                                                   if ("1".equals(isComplete)) {
                                                       UserPreferences.getInstance(Utils.getContext()).putToken(person.getKey());
                                                       UserPreferences.getInstance(Utils.getContext()).putUserID(person.getMemberId());

                                                       BaseApplication.getInstance().setAccount(person);
                                                       // The plain "login" string is a separate bus event
                                                       // from the EventModel posted next; subscribers
                                                       // elsewhere distinguish them by type.
                                                       EventBus.getDefault().post("login");
                                                       getActivity().finish();
                                                       EventModel event = new EventModel();
                                                       event.toClass = LoginFragment.class;
                                                       // The activity is already finishing, but every
                                                       // registered Login2Fragment still receives this and
                                                       // finishes its own activity.
                                                       EventBus.getDefault().post(event);
                                                   } else {
                                                       Bundle bundle = new Bundle();
                                                       bundle.putSerializable("model", person);
                                                       // Passes the model as a Serializable extra under
                                                       // "model", so PersonModel must stay serializable.
                                                       jump(UserInfoFragment.class, bundle);
                                                       getActivity().finish();
                                                   }

                                               } else {
                                                   // Any state other than 200 hands the whole response
                                                   // object to showError to display.
                                                   FunctionUtil.showError(getContext(), response.body().datas);
                                               }
                                           } catch (Exception e) {
                                               // Any exception while parsing a successful HTTP
                                               // response is reported as a generic login failure.
                                               FunctionUtil.showToast(getContext(), "登录失败！");
                                           }
                                       }

                                       @Override
                                       public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                                           // Network or conversion failures end the same way as a
                                           // parse error, with the loader hidden and a failure
                                           // toast.
                                           emptyView.hide();
                                           FunctionUtil.showToast(getContext(), "登录失败！");
                                       }

                                   }
        );

    }
}
