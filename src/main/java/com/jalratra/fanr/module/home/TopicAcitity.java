/*
 * Fetches the list of topics from the server once, when the screen is created, and shows it in a
 * ListView. Tapping a row opens the topic detail screen for that row. onCreate wires the title
 * bar, then the list and its adapter, then sends the request. The response callback appends the
 * parsed topics both to the `list` field and to the adapter. The tap handler reads `list` by the
 * row position, so the two must hold the same items in the same order.
 */
package com.jalratra.fanr.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.model.TopicModel;
import com.jalratra.fanr.module.home.adapter.TopicAdapter;
import com.jalratra.fanr.my.activity.BaseActivity;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicAcitity extends BaseActivity {
    private ImageView btn_back;
    private TextView title;
    private ListView listView;
    private TopicAdapter adapter;
    /**
     * Backing copy of the shown rows, filled only by the response in getList. The click handler
     * indexes it with the adapter position.
     */
    private List<TopicModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        configTitle();
        initView();
        getList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void configTitle() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.topic_list));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {

        adapter = new TopicAdapter(TopicAcitity.this);
        listView = (ListView) findViewById(R.id.listView);
        // Setting the height to 0 and the divider to null removes the line drawn between rows.
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicModel model = list.get(position);
                Intent intent = new Intent(getContext(), JumpActivity.class);
                // The target fragment class travels by name, and its input goes in the "data"
                // bundle under "topicId", the key TopicDetailFragment reads from its arguments.
                intent.putExtra("fragment", TopicDetailFragment.class.getName());
                Bundle bundle = new Bundle();
                bundle.putString("topicId", model.getId());
                intent.putExtra("data", bundle);
                startActivity(intent);

            }
        });

    }

    /**
     * Sends a "bbs"/"topic_list" request signed with the account key. The callback runs on the
     * main thread, so it can touch the adapter directly.
     */
    private void getList() {
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> par = RetrofitManager.getInstance().makeParam("bbs", "topic_list");
        par.put("key", BaseApplication.getInstance().getAccount().getKey());

        Call<Repo<JsonObject>> call = service.indexGet(par);
        call.enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                try {

                    if (getContext() == null) {
                        return;
                    }
                    // A null body, or a datas object with no "list" array, throws inside the try.
                    // The catch only prints the trace, so the screen stays empty.
                    if (response.body().code != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        JsonArray result = response.body().datas.getAsJsonArray("list");
                        sb.append(result.toString());
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<TopicModel>, so Gson builds TopicModel objects rather than
                        // plain maps.
                        List<TopicModel> data = gson.fromJson(sb.toString(), new TypeToken<ArrayList<TopicModel>>() {
                        }.getType());
                        // Appending rather than replacing keeps `list` equal to what the adapter
                        // shows, as long as getList runs only once, as it does from onCreate.
                        list.addAll(data);
                        adapter.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {

            }
        });
    }

    /**
     * Returns the activity itself. It serves as the Context for the detail Intent and for error
     * display.
     */
    private Activity getContext() {

        return this;
    }
}
