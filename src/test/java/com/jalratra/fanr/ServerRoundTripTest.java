package com.jalratra.fanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.fanr.presenter.BBSListInterface;
import com.jalratra.fanr.presenter.BBSListPresenter;
import com.jalratra.fanr.tools.AppDriver;

import okhttp3.MultipartBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own network code against the replacement server: what one call stores, the next one reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServerRoundTripTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void publishedPostComesBackInTheFeed() throws Exception {
        app.loginAs("13800000002", "123456");
        String token = UserPreferences.getInstance(RuntimeEnvironment.getApplication()).getToken();
        String text = "round trip " + System.nanoTime();
        MultipartBody.Builder post = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app", "bbs").addFormDataPart("mod", "save").addFormDataPart("key", token)
                .addFormDataPart("information", text).addFormDataPart("type", "1")
                .addFormDataPart("info_arr[0]", AppDriver.server().baseUrl() + "files/none.png")
                .addFormDataPart("topic_id", "1").addFormDataPart("width", "600").addFormDataPart("height", "800");
        Repo<JsonObject> saved = RetrofitManager.getInstance().getApiClient().create(ApiService.class)
                .postFile(post.build().parts()).execute().body();
        assertEquals(200, saved.datas.get("state").getAsInt());

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final BBSListResponse[] feed = new BBSListResponse[1];
        new BBSListPresenter(host, new BBSListInterface.IBBSListView() {
            @Override public void getBBSListSuccessful(BBSListResponse response) { feed[0] = response; }
            @Override public void getBBSListError(Throwable e) { throw new AssertionError(e); }
        }).getBBSListInfo(host, "1", "8", token, "");
        app.waitUntil(() -> feed[0] != null);
        assertEquals(text, feed[0].getData().getBbsList().get(0).getInformation());
    }
}
