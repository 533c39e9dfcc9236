/*
 * Lets the user pick one of their goods from a paged server list, or choose none, and reports the
 * choice over EventBus before closing. requestData sends the query through Retrofit, appendData
 * parses the goods_list array with Gson into the ItemAdapter, and pageIndex carries the next page
 * number between calls. A row tap posts an EventModel with code 0 and the item under "model"; the
 * right-hand header button posts code -1 with no bundle. The count of goods already attached
 * arrives as the "num" argument and can block selection.
 */
package com.jalratra.fanr.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.my.model.GoodsItem;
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

public class GoodsFragment extends BaseFragment {

    QMUIEmptyView emptyView;
    CanRefreshLayout refreshLayout;
    private ItemAdapter adapter;
    /**
     * Count of goods already attached, read from the "num" argument; taps are refused when it
     * equals 3.
     */
    private int hadNum;
    /**
     * Next page to fetch, starting at 1; appendData advances it only after a full page, and
     * pull-to-refresh resets it.
     */
    private int pageIndex=1;
    View.OnClickListener itemListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(hadNum==3){
                FunctionUtil.showToast(getContext(),"每张图片只能添加3个商品标签哦～");
                return;
            }
            // The item was stored on the row by onBindViewHolder under the same tag key, so this
            // read relies on the row having been bound.
            GoodsItem goodsItem= (GoodsItem) view.getTag(R.mipmap.ic_launcher);
            EventModel eventModel=new EventModel();
            eventModel.toClass=GoodsFragment.class;
            eventModel.code=0;
            eventModel.bundle=new Bundle();
            eventModel.bundle.putSerializable("model",goodsItem);
            EventBus.getDefault().post(eventModel);
            popBackStack();
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here, before onCreateView, because the first requestData call
        // clears it.
        adapter=new ItemAdapter();
        if(getArguments()!=null){
            hadNum=getArguments().getInt("num");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.my_list_view,container,false);
        refreshLayout=view.findViewById(R.id.refresh);
        emptyView=view.findViewById(R.id.load);
        emptyView.hide();
        RecyclerView recyclerView=view.findViewById(R.id.can_content_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        initAction(view,"选择商品");
        TextView textView=view.findViewById(R.id.right);
        textView.setText("不关联商品");
        textView.setOnClickListener(view1 -> {
            EventModel eventModel=new EventModel();
            eventModel.toClass=GoodsFragment.class;
            eventModel.code=-1;
            EventBus.getDefault().post(eventModel);
            popBackStack();
        });
        requestData(true);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes requestData drop the current rows before the fresh
                // first page arrives.
                pageIndex=1;
                requestData(false);
            }
        });
        // Load-more starts off and is turned on only by appendData after a full page of 10.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setOnLoadMoreListener(new CanRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        return view;
    }

    private void showEmpty(){
        emptyView.showEmpty("暂无商品");
    }

    /**
     * goneView is true only for the first load, which shows the loading view; refresh and
     * load-more pass false so it stays hidden.
     */
    private void requestData(boolean goneView){
        if (goneView) {
            emptyView.show(true);
        }
        // Page 1 means a fresh list, so existing rows are dropped; later pages append to them.
        if(pageIndex==1){
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        ApiService query = RetrofitManager.getInstance().getApiClient()
                .create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("usercenter","person_goods");
        // "page" carries the page size of 10, which must match the full-page check in appendData;
        // "pn" is the page number.
        map.put("page", String.valueOf(10));
        map.put("pn", String.valueOf(pageIndex));
        map.put("key", BaseApplication.getInstance().getAccount().getKey());
        Call<Repo<JsonObject>> result = query.indexGet(map);
        result.enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                // Both indicators are stopped on every response, whichever action started the
                // request.
                emptyView.hide();
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
                try {
                    // The fragment may be detached by the time the callback runs; then nothing is
                    // shown.
                    if (getContext()==null) return;
                    if (response.body().code == 200) {
                        // A goods_list that is present but not an array shows the empty state; if
                        // the key is missing, get returns null and the resulting exception reaches
                        // the catch below.
                        if (response.body().datas.get("goods_list").isJsonArray()) {
                            appendData(response.body().datas.getAsJsonArray("goods_list").toString());
                        } else {
                            showEmpty();
                        }
                    } else {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    }
                } catch (Exception e) {
                    // Any exception here, including a null body on an HTTP error status, ends in
                    // the same failure toast.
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
     * Parses the JSON array text into GoodsItem objects and appends them. Example: with pageIndex
     * 1 and 10 items returned, load-more is enabled and pageIndex becomes 2; if 7 come back,
     * load-more is disabled and pageIndex stays 1.
     */
    private void appendData(String base){
        Type type=new TypeToken<List<GoodsItem>>(){}.getType();
        Gson gson=new Gson();
        List<GoodsItem> list=gson.fromJson(base,type);
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        if(list.size()==10){
            refreshLayout.setLoadMoreEnabled(true);
            pageIndex++;
        }else {
            refreshLayout.setLoadMoreEnabled(false);
        }
        // Checked on the whole adapter, not the page, so an empty later page keeps the rows
        // already shown.
        if(adapter.getItemCount()==0){
            emptyView.showEmpty("暂无商品");
        }
    }
    private class MyVH extends RecyclerView.ViewHolder{
        ImageView imgView;
        TextView titleView;
        TextView textView;
        public MyVH(@NonNull View itemView) {
            super(itemView);
            // Every row shares itemListener; the item it acts on comes from the view tag.
            itemView.setOnClickListener(itemListener);
            imgView=itemView.findViewById(R.id.img);
            titleView=itemView.findViewById(R.id.title);
            textView=itemView.findViewById(R.id.text);
        }
    }
    private class ItemAdapter extends RecyclerView.Adapter<MyVH>{
        List<GoodsItem> items;
        ItemAdapter(){
            items=new ArrayList<>();
        }
        @NonNull
        @Override
        public MyVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyVH(LayoutInflater.from(getContext()).inflate(R.layout.my_goods,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyVH holder, int position) {
            GoodsItem goodsItem=items.get(position);
            GlideUtils.load(getContext(),holder.imgView,goodsItem.getGoods_image());
            holder.titleView.setText(goodsItem.getGoods_name());
            holder.textView.setText("¥"+goodsItem.getGoods_price());
            // The launcher icon's resource id serves only as a unique tag key, matching the read
            // in itemListener.
            holder.itemView.setTag(R.mipmap.ic_launcher,goodsItem);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        public void clear(){
            items.clear();
        }
        public void addAll(List<GoodsItem> list){
            items.addAll(list);
        }
    }

}
