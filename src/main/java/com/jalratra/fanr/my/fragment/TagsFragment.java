/*
 * Shows a paged list of topics fetched from the "bbs"/"topic_list" endpoint and lets the user act
 * on one of them. onCreateView builds the list and starts the first requestData call.
 * Pull-to-refresh resets pageIndex to 1, while load-more reuses pageIndex, which appendData
 * advances only after a full page arrives. With pageType 1 a tapped topic opens
 * TopicDetailFragment through JumpActivity. Otherwise the chosen topic, or a "no topic" choice
 * with code -1, is posted on EventBus as an EventModel aimed at TagsFragment, and the fragment
 * pops itself.
 */
package com.jalratra.fanr.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.module.home.TopicDetailFragment;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.my.model.ChooseItem;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.widget.QMUIEmptyView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择话题
 */
public class TagsFragment extends BaseFragment {

    /**
     * Created in onCreate, before any view exists, so requestData can clear it while onCreateView
     * is still running.
     */
    private ItemAdapter adapter;

    /**
     * Next page number to request: it starts at 1, is reset to 1 on refresh, and is incremented in
     * appendData only after a page of exactly pageSize items.
     */
    private int pageIndex = 1;
    /**
     * The value 1 means browse mode, where a tap opens topic detail and the right button is
     * hidden; any other value means pick mode, where the choice goes back over EventBus.
     */
    private int pageType = 0;
    /**
     * Sent as "page" and compared with the returned list size to decide whether another page may
     * exist.
     */
    private int pageSize = 20;

    QMUIEmptyView emptyView;
    CanRefreshLayout refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ItemAdapter();
        // Must be read here, because onCreateView picks the title and the right button's
        // visibility from it.
        if (getArguments() != null) {
            pageType = getArguments().getInt("pageType", 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_list_view, container, false);

        refreshLayout = view.findViewById(R.id.refresh);
        emptyView = view.findViewById(R.id.load);
        // Starts hidden; requestData shows it as a full-screen spinner only for the first load.
        emptyView.hide();

        RecyclerView rv = view.findViewById(R.id.can_content_view);

        LinearLayoutManager lvm1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(lvm1);

        TextView rightView = view.findViewById(R.id.right);

        if (pageType == 1) {
            initAction(view, "全部话题");
            rightView.setVisibility(View.GONE);
        } else {
            initAction(view, "选择话题");
            rightView.setVisibility(View.VISIBLE);
        }

        rightView.setText("不参与话题");
        // Posts code -1 with no bundle, which sets it apart from a picked topic, posted with code
        // 0 and the item in the bundle.
        rightView.setOnClickListener(v -> {
            EventModel model1 = new EventModel();
            model1.toClass = TagsFragment.class;
            model1.code = -1;
            EventBus.getDefault().post(model1);
            popBackStack();
        });

        // The request is asynchronous, so its result arrives after the adapter is attached below.
        requestData(true);

        rv.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Going back to page 1 makes requestData empty the list before the new first page
                // is added.
                pageIndex = 1;
                requestData(false);
            }
        });

        // Stays off until appendData receives a full page.
        refreshLayout.setLoadMoreEnabled(false);

        refreshLayout.setOnLoadMoreListener(new CanRefreshLayout.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // pageIndex was already advanced by the last full page, so this fetches the
                // following page and keeps the existing rows.
                requestData(false);
            }
        });
        return view;
    }

    /**
     * Passing true shows the full-screen spinner, which is used only for the first load. Refresh
     * and load-more pass false and rely on the refresh layout's own indicators.
     */
    private void requestData(boolean loading) {

        if (loading) {
            emptyView.show(true);
        }
        if (pageIndex == 1) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("bbs", "topic_list");

        //GET请求参数
        map.put("page", String.valueOf(pageSize));
        map.put("pn", String.valueOf(pageIndex));
        map.put("key", BaseApplication.getInstance().getAccount().getKey());

        //获取数据并订阅
        service.indexGet(map).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                // Both completion calls run on every outcome, so whichever indicator started the
                // request stops.
                emptyView.hide();
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
                try {
                    // The fragment is detached, so no UI work is done.
                    if (getContext() == null) {
                        return;
                    }
                    // A missing body or a missing "list" field throws inside the try and ends in
                    // the failure toast.
                    if (response.body().code != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        appendData(response.body().datas.getAsJsonArray("list").toString());
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "获取数据失败！");
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
                FunctionUtil.showToast(getContext(), "获取数据失败！");
            }
        });
    }

    /**
     * Gson needs the TypeToken to keep the List<ChooseItem> element type. With 20 items, load-more
     * is enabled and pageIndex goes from 1 to 2; with 7 items, load-more is disabled and pageIndex
     * stays the same.
     */
    private void appendData(final String json) {
        Type listType = new TypeToken<List<ChooseItem>>() {
        }.getType();
        Gson gson = new Gson();
        List<ChooseItem> lst = gson.fromJson(json, listType);

        adapter.addAll(lst);
        adapter.notifyDataSetChanged();
        if (lst.size() == pageSize) {
            refreshLayout.setLoadMoreEnabled(true);
            pageIndex++;
        } else {
            refreshLayout.setLoadMoreEnabled(false);
        }
        // Checks the adapter's total rather than this page, so an empty later page does not cover
        // existing rows with the empty state.
        if (adapter.getItemCount() == 0) {
            emptyView.showEmpty("暂无");
        }
    }

    /**
     * Shared by every row. It reads the ChooseItem that onBindViewHolder stored under the
     * R.mipmap.ic_launcher tag key.
     */
    View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChooseItem model = (ChooseItem) view.getTag(R.mipmap.ic_launcher);

            if (pageType == 1) {
                // Browse mode: the topic id travels inside the "data" bundle of the JumpActivity
                // intent.
                Intent intent = new Intent(getActivity(), JumpActivity.class);
                intent.putExtra("fragment", TopicDetailFragment.class.getName());

                Bundle bundle = new Bundle();
                bundle.putString("topicId", model.id);
                intent.putExtra("data", bundle);
                getActivity().startActivity(intent);
            } else {
                // Pick mode: code 0 plus the serialized item, then the fragment leaves the back
                // stack.
                EventModel model1 = new EventModel();
                model1.toClass = TagsFragment.class;
                model1.code = 0;
                model1.bundle = new Bundle();
                model1.bundle.putSerializable("model", model);
                EventBus.getDefault().post(model1);
                popBackStack();
            }
        }
    };

    /**
     * clear and addAll do not notify the view, so their callers call notifyDataSetChanged
     * afterwards.
     */
    private class ItemAdapter extends RecyclerView.Adapter<MyVH> {

        List<ChooseItem> items = new ArrayList<>();

        @Override
        public MyVH onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MyVH(LayoutInflater.from(getContext())
                    .inflate(R.layout.my_text_two, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(MyVH viewHolder, int i) {
            ChooseItem model = items.get(i);

            viewHolder.titleView.setText(model.title);
            // This tag key must match the key read in itemListener.
            viewHolder.itemView.setTag(R.mipmap.ic_launcher, model);
            // A bbs_num of 12 shows as "12条帖子".
            viewHolder.textView.setText(String.format("%s条帖子", model.bbs_num));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void clear() {
            items.clear();
        }

        public void addAll(List<ChooseItem> lst) {
            items.addAll(lst);
        }
    }

    private class MyVH extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView textView;

        public MyVH(@NonNull View itemView) {
            super(itemView);
            // Attached once per holder; the tagged model decides which item a click refers to.
            itemView.setOnClickListener(itemListener);

            titleView = itemView.findViewById(R.id.title);
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_topic, 0, 0, 0);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
