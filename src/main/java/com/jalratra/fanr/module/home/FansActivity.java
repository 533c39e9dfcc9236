/*
 * Lists the users who liked one post, page by page, and keeps their follow state in step with
 * follow and unfollow results. getList calls the zan_user_list endpoint directly through Retrofit
 * with the post id, page number pn and page size. It appends the parsed page to list, hands the
 * list to FansAdapter, and moves pn to the next page. Scrolling to the bottom requests the next
 * page after a one-second delay, and canload ensures only one such request is pending at a time.
 * follow goes through FollowPresenter; on success it updates the matching entries, refreshes the
 * adapter and posts a FollowChangedEvent.
 */
package com.jalratra.fanr.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalratra.core.data.model.FollowResponse;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.event.FollowChangedEvent;
import com.jalratra.fanr.model.FansModel;
import com.jalratra.fanr.module.home.adapter.FansAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.BaseActivity;
import com.jalratra.fanr.presenter.FollowInterface;
import com.jalratra.fanr.presenter.FollowPresenter;
import com.jalratra.fanr.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FansActivity extends BaseActivity implements FollowInterface.IFollowView {

    /**
     * Every row loaded so far, across all pages; row clicks and follow updates index into it.
     */
    private List<FansModel> list = new ArrayList<>();
    private FansAdapter adapter;
    private ListView listView;
    /**
     * Gate for the next page. It is cleared when a scroll-triggered load starts and when a short
     * page shows the end, and set again after a full page or an exception while parsing.
     */
    private boolean canload = true;
    private RelativeLayout emptyView;
    private TextView textView;
    private TextView title;
    private ImageView btn_back;
    private TextView btn_right;
    Handler handler = new Handler();
    /**
     * Rows per page; a page shorter than this means there are no more.
     */
    private int pageSize = 20;
    /**
     * Next page number, starting at 1 and advanced only after a successfully parsed page.
     */
    private int pn = 1;
    private View footView;
    private ConstraintLayout footer_base;
    private String bbsID;
    private int zanNum;
    private FollowPresenter mFollowPresenter;

    private String member_id = "";
    private String type = "";
    /**
     * Set while a follow request is in flight, so repeated calls do nothing.
     */
    private boolean following = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);

        if (null != savedInstanceState) {
            bbsID = savedInstanceState.getString("bbsID");
            zanNum = savedInstanceState.getInt("num");
        }
        // The intent extras are read after the saved values and take their place.
        Intent intent = getIntent();
        bbsID = intent.getStringExtra("bbs_id");
        zanNum = intent.getIntExtra("num", 0);

        configTitle();
        initInterface();
        initView();
        getList();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("bbsID", bbsID);
        outState.putInt("num", zanNum);
        super.onSaveInstanceState(outState);
    }

    private void configTitle() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        title = (TextView) findViewById(R.id.title);
        btn_right = (TextView) findViewById(R.id.btn_right);

        // The title shows the like count passed in as "num"; e.g. 5 fills the label's placeholder
        // with "5".
        title.setText(String.format(getString(R.string.label_like_user), String.valueOf(zanNum)));

        btn_back.setOnClickListener(new View.OnClickListener() {// 返回操作
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initInterface() {
        mFollowPresenter = new FollowPresenter(this, this);
    }

    private void initView() {
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        textView = (TextView) findViewById(R.id.textView);
        footView = getLayoutInflater().inflate(R.layout.view_footer, null);
        // The loading footer starts invisible, so it keeps its space without showing.
        footer_base = (ConstraintLayout) footView.findViewById(R.id.footer_base);
        footer_base.setVisibility(View.INVISIBLE);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        adapter = new FansAdapter(this);

        listView = (ListView) findViewById(R.id.listView);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.view_line_gray))); //设置分割线的颜色
        listView.setDividerHeight(1); // 设置分割线的高度
        listView.addFooterView(footView); // 设置列表底部视图
        listView.setFooterDividersEnabled(false); // 不显示底部分割线
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FansActivity.this, BridgeWebActivity.class);
                // Opens the liked user's profile page in the in-app browser, with the stored token
                // appended.
                intent.putExtra("url", "https://h5.app.example/user/index/".concat("" + list.get(position).getMember_id()).concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()));
                startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this fires once the footer row is on screen;
                // e.g. with 20 rows the count is 21 and the last visible position must be 20.
                if (view.getLastVisiblePosition() == (view.getCount() - 1) && canload) {//是否滚动到底部
                    canload = false;
                    footer_base.setVisibility(View.VISIBLE);
                    // 延时处理滚动请求
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getList();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    private void getList() {
        ApiService apiService = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        // pn selects the page and "page" carries the page size; e.g. the second request sends pn=2
        // and page=20.
        Map<String, String> params = RetrofitManager.getInstance().makeParam("bbs", "zan_user_list");
        params.put("bbs_id", bbsID);
        params.put("pn", pn + "");
        params.put("page", pageSize + "");
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        apiService.indexGet(params).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                try {
                    if (getContext() == null) return;
                    // A non-200 code shows the server's error and switches to the empty view only
                    // when nothing has loaded yet.
                    if (response.body().code != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                        if (list.size() == 0) {
                            textView.setText(getResources().getString(R.string.tip_no_network));
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {

                        Gson gson = new Gson();
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<FansModel>>() {
                        }.getType();
                        ArrayList<FansModel> lst = gson.fromJson(response.body().datas.getAsJsonArray("zan_user_list").toString(), listType);

                        // The page is added to list, and the whole accumulated list goes to the
                        // adapter.
                        list.addAll(lst);
                        pn++;
                        adapter.addAll(list);
                        // A full page of 20 keeps loading enabled and the footer hidden but in
                        // place. A page of, say, 7 marks the end and removes the footer.
                        if (lst.size() < pageSize) {
                            canload = false;
                            footer_base.setVisibility(View.GONE);
                        } else {
                            canload = true;
                            footer_base.setVisibility(View.INVISIBLE);
                        }
                        // An empty list after a successful response means nobody liked the post,
                        // and that case gets its own message.
                        if (list.size() == 0) {
                            textView.setText(getResources().getString(R.string.tip_no_zan));
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a missing body or a missing
                    // array, re-enables loading so the next scroll retries the same pn.
                    e.printStackTrace();
                    canload = true;
                    footer_base.setVisibility(View.INVISIBLE);
                    if (list.size() == 0) {
                        textView.setText(getResources().getString(R.string.tip_no_network));
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                // A network failure only changes the screen when no rows exist.
                if (list.size() == 0) {
                    textView.setText(getResources().getString(R.string.tip_no_network));
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void follow(String authorize_id, String status) {
        if (following) return;

        following = true;

        // Remembered so the success callback knows which user and which direction to apply.
        this.member_id = authorize_id;
        this.type = status;

        mFollowPresenter.follow(this, authorize_id + "", status);
    }


    @Override
    public void followSuccessful(FollowResponse followResponse) {
        following = false;

        // Every entry with the same member id is updated. Type "1" sets status 1 and adds one fan,
        // e.g. "12" becomes "13"; any other type sets status 0 and subtracts one. getFans must
        // hold a decimal integer, or parseInt throws.
        for (FansModel model : list) {
            if (member_id.equals(model.getMember_id())) {
                if ("1".equals(type)) {
                    model.setFollow_status(1);
                    model.setFans(String.valueOf(Integer.parseInt(model.getFans()) + 1));
                } else {
                    model.setFollow_status(0);
                    model.setFans(String.valueOf(Integer.parseInt(model.getFans()) - 1));
                }
            }
        }
        adapter.addAll(list);
        // Broadcasts the change on the default EventBus for any subscriber.
        EventBus.getDefault().post(new FollowChangedEvent());
    }

    @Override
    public void followError(Throwable error) {
        following = false;
    }


    /**
     * Returns the activity itself; the response callback uses it to show errors and for its null
     * check.
     */
    private Activity getContext() {
        return this;
    }
}
