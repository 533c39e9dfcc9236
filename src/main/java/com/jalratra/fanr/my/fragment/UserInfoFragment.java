/*
 * Collects a profile (avatar, name, birthday, sex and an optional invite code) for the PersonModel
 * passed in the arguments and submits it to "usercenter"/"updateMemberInfo". Every input change
 * calls btnEnable, which unlocks the submit button only when all required fields are filled. The
 * avatar goes through chooseImg and uploadFile, and the returned URL is stored in model so that
 * update sends it. On a successful submit, or when the right-hand button is pressed, toMain saves
 * the key and member id, makes the model the app account, posts "login" and an EventModel aimed at
 * LoginFragment, and finishes the host activity.
 */
package com.jalratra.fanr.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

import com.bumptech.glide.Glide;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.JsonObject;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.my.model.PersonModel;
import com.jalratra.fanr.my.widget.DateDialogBuilder;
import com.jalratra.fanr.my.widget.WeChatPresenter;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.widget.QMUIEmptyView;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 完善用户信息
 */
public class UserInfoFragment extends BaseFragment {

    private EditText nameET;
    private EditText codeET;
    private TextView dateView;
    private TextView btnView;

    /**
     * Its selected state marks that an avatar exists, either prefilled or uploaded, and is one of
     * btnEnable's conditions.
     */
    private ImageView imgView;
    private ImageView maleView;
    private ImageView femaleView;

    private QMUIEmptyView emptyView;

    /**
     * Read from the "model" argument without a null check, so the arguments must hold it. Its key
     * signs the upload and the submit, and its avatar field holds the URL that update sends.
     */
    private PersonModel model;

    /**
     * Stays "0" until a sex icon is tapped, then becomes "1" or "2". btnEnable requires one icon
     * to be selected, so the enabled button never submits "0".
     */
    private String member_sex = "0";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        model = (PersonModel) getArguments().getSerializable("model");

        // Glide's disk cache must be cleared off the main thread, while the memory cache is
        // cleared on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getContext()).clearDiskCache();
            }
        }).start();
        Glide.get(getContext()).clearMemory();
    }

    /**
     * Requires a name of at least two characters, a selected avatar, a non-empty birthday and one
     * sex selected; the invite code is optional. For example, a name of "A" keeps the button gray
     * and disabled.
     */
    private void btnEnable() {
        if (nameET.getText().length() > 1 && imgView.isSelected() && !TextUtils.isEmpty(dateView.getText().toString()) && (this.maleView.isSelected() || this.femaleView.isSelected())) {
            this.btnView.setEnabled(true);
            this.btnView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.btn_yellow));
            this.btnView.setTextColor(Color.BLACK);
        } else {
            this.btnView.setEnabled(false);
            this.btnView.setTextColor(Color.WHITE);
            this.btnView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.btn_gray));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_info, container, false);
        this.emptyView = view.findViewById(R.id.load);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        // Skips submission entirely: toMain runs with the model as it is, plus the typed name.
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });

        this.emptyView.hide();
        this.imgView = view.findViewById(R.id.image);
        this.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImg();
            }

        });
        this.nameET = view.findViewById(R.id.input1);
        // When "wx" is true, the avatar and name are prefilled from the model and the avatar
        // already counts as chosen.
        if (getArguments().getBoolean("wx", false)) {
            this.imgView.setSelected(true);
            GlideUtils.loadCircle(getContext(), this.imgView, this.model.getMemberAvatar());
            this.nameET.setText(this.model.getUsername());
        }

        this.dateView = view.findViewById(R.id.time);
        this.dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate(dateView);
            }
        });

        this.maleView = view.findViewById(R.id.checkbox);
        this.femaleView = view.findViewById(R.id.check_view);

        this.maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                member_sex = "1";
                maleView.setImageResource(R.mipmap.male_on);
                femaleView.setImageResource(R.mipmap.female_off);
                maleView.setSelected(true);
                femaleView.setSelected(false);
                btnEnable();
            }
        });
        this.femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                member_sex = "2";
                maleView.setImageResource(R.mipmap.male_off);
                maleView.setSelected(false);
                femaleView.setImageResource(R.mipmap.female_on);
                femaleView.setSelected(true);
                btnEnable();
            }
        });

        this.codeET = view.findViewById(R.id.input3);

        this.btnView = view.findViewById(R.id.button2);
        this.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

        // Caps the name at 20 characters, and the next line moves the cursor to the end of any
        // prefilled name.
        this.nameET.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        this.nameET.setSelection(this.nameET.getText().length());
        this.nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnEnable();
            }
        });
        // Sets the initial button state to match any prefilled values.
        btnEnable();
        return view;
    }

    /**
     * The dialog opens on the current birthday text, or on 1990-01-01 when the text is empty.
     */
    private void showDate(TextView view) {
        String date = "1990-01-01";
        if (!TextUtils.isEmpty(view.getText())) {
            date = view.getText().toString();
        }
        new DateDialogBuilder(getContext(), date,
                DateType.TYPE_YMD, new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                String str = FunctionUtil.dateFormat.format(date);
                String current = FunctionUtil.dateFormat.format(new Date());
                // Both dates are compared as strings formatted by FunctionUtil.dateFormat. A later
                // chosen string gets a toast and leaves the field unchanged.
                if (str.compareTo(current) > 0) {
                    FunctionUtil.showToast(getContext(), "不能大于当前日期");
                } else {
                    view.setText(str);
                    btnEnable();
                }
            }
        });
    }

    private void chooseImg() {
        // Picks one non-GIF image and crops it to a 1:1 circle with the crop kept out of DCIM; the
        // cropped file is then uploaded.
        ImagePicker.withMulti(new WeChatPresenter()).mimeTypes(
                MimeType.ofImage())
                .filterMimeTypes(MimeType.GIF)
                .setMaxCount(1)
                .cropSaveInDCIM(false)
                .setCropRatio(1, 1)
                .cropRectMinMargin(50)
                .cropAsCircle()
                .cropStyle(1)
                .cropGapBackgroundColor(0)
                .crop(getActivity(), new OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        //返回根据参数处理后的照片列表
                        // getCropUrl()  如果对图片进行过裁剪操作，会有裁剪后的图片路径，否则为null
                        File file = new File(items.get(0).getCropUrl());
                        // Uploading starts right after picking; there is no separate confirm step.
                        uploadFile(file);
                    }
                });
    }

    private void uploadFile(File file) {
        // Shares the spinner with update, so a submit tap is ignored while an upload is still
        // running.
        emptyView.show(true);

        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        builder.addFormDataPart("app", "upload");
        builder.addFormDataPart("mod", "avatarUploadFile");
        builder.addFormDataPart("key", this.model.getKey());

        // The cropped file becomes the "image" part next to the app, mod and key form fields.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("image", file.getName(), body);

        //构建请求
        service.postFile(builder.build().parts()).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                emptyView.hide();
                try {
                    if (getContext() == null) {
                        return;
                    }
                    // Success is judged by the "state" inside datas, not by the outer code.
                    if (response.body().datas.get("state").getAsInt() != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        // The disk cache is cleared on a worker thread, and the rest runs back on
                        // the UI thread. Context and activity are checked on each thread because
                        // the fragment may detach in between.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final Context context = getContext();
                                final Activity activity = getActivity();
                                if (context == null || activity == null) {
                                    return;
                                }
                                Glide.get(context).clearDiskCache();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() == null) {
                                            return;
                                        }
                                        Glide.get(getContext()).clearMemory();
                                        // The returned "image_url" is shown and written into
                                        // model, which is where update later reads the avatar
                                        // value from.
                                        String url = response.body().datas.getAsJsonObject("data").get("image_url").getAsString();
                                        GlideUtils.loadCircle(getContext(), imgView, url);

                                        model.setMemberAvatar(url);
                                        imgView.setSelected(true);
                                        btnEnable();
                                    }
                                });
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "上传图片失败！");
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "上传图片失败！");
            }
        });
    }

    private void update() {
        // Returns early while the spinner reports loading, which drops repeated taps during a
        // submit or an upload.
        if (this.emptyView.isLoading()) {
            return;
        }
        this.emptyView.show(true);
        hideSoftInput(this.nameET, this.codeET);

        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("usercenter", "updateMemberInfo");

        //POST请求表单提交参数
        map.put("key", this.model.getKey());
        map.put("member_name", this.nameET.getText().toString().trim());
        // Sends whichever avatar URL model holds, either the prefilled one or the latest upload.
        map.put("avatar", this.model.getMemberAvatar());
        map.put("member_birthday", this.dateView.getText().toString().trim());
        map.put("inviter_code", this.codeET.getText().toString().trim());
        map.put("member_sex", this.member_sex);

        //获取数据并订阅
        service.indexPost(map).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                emptyView.hide();
                try {
                    if (getContext() == null) {
                        return;
                    }
                    // Both the outer code and the inner "state" must be 200. A missing field
                    // throws and ends in the failure toast.
                    if (response.body().code != 200 || response.body().datas.get("state").getAsInt() != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        toMain();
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
     * Copies the trimmed name into the model before saving the token, the user id and the account,
     * so the skip path also keeps the typed name. The "login" event is posted and the activity
     * finished before the LoginFragment event is posted.
     */
    private void toMain() {
        this.model.setUsername(this.nameET.getText().toString().trim());
        UserPreferences.getInstance(Utils.getContext()).putToken(this.model.getKey());
        UserPreferences.getInstance(Utils.getContext()).putUserID(this.model.getMemberId());
        BaseApplication.getInstance().setAccount(this.model);
        EventBus.getDefault().post("login");
        getActivity().finish();
        EventModel model1 = new EventModel();
        model1.toClass = LoginFragment.class;
        EventBus.getDefault().post(model1);
    }
}
