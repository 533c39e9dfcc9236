/*
 * Lets the user pick a nearby place, or choose none, and reports the choice over EventBus before
 * closing. requestData starts locating through LocationUtil with this fragment as listener;
 * onLocationChanged stops it and passes the city and coordinates to doSearchQuery, whose
 * asynchronous POI search lands in onPoiSearched, which replaces the adapter's rows. A tap posts
 * an EventModel with code 0 and the ChooseItem under "model"; the header button posts code -1.
 * locationUtil is released in onDestroy.
 */
package com.jalratra.fanr.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.my.model.ChooseItem;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.util.LocationUtil;
import com.jalratra.fanr.widget.QMUIEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocFragment extends BaseFragment implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    QMUIEmptyView emptyView;
    CanRefreshLayout refreshLayout;
    private ItemAdapter adapter;
    private LocationUtil locationUtil;
    /**
     * Only ever 1 here: refresh resets it and nothing increments it, so every requestData call
     * clears the list first.
     */
    private int pageIndex=1;
    View.OnClickListener itemListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the item bound onto this row by onBindViewHolder under the shared tag key.
            ChooseItem chooseItem= (ChooseItem) view.getTag(R.mipmap.ic_launcher);
            EventModel eventModel=new EventModel();
            eventModel.toClass=LocFragment.class;
            eventModel.code=0;
            eventModel.bundle=new Bundle();
            eventModel.bundle.putSerializable("model",chooseItem);
            EventBus.getDefault().post(eventModel);
            popBackStack();
        }
    };

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Hides the loading view shown by the first requestData call; doSearchQuery shows it again
        // on success.
        emptyView.hide();
        if (aMapLocation != null) {
            // Error code 0 is the success case; the city and coordinates then feed the nearby
            // search.
            if (aMapLocation.getErrorCode() == 0) {
                doSearchQuery(aMapLocation.getCity(),aMapLocation.getLatitude(),aMapLocation.getLongitude());
            } else {
                ToastUtils.showShortToast(Utils.getContext().getString(R.string.get_location_fail));
                // Only the failure path completes the refresh here; on success onPoiSearched does
                // it once the search returns.
                refreshLayout.refreshComplete();
            }
            // Stopped after the first non-null result, so each requestData yields one fix; a null
            // location skips this, leaving location running and the refresh indicator open.
            locationUtil.stopLocation();
        }
    }

    public void doSearchQuery(String city,double lat,double lng) {
        emptyView.show(true);
        // Empty keyword and empty type, limited to the city, so the results come from the circular
        // bound set below.
        PoiSearch.Query query = new PoiSearch.Query("", "",city);
        // A single request for the first page of up to 30 places; this fragment does no paging.
        query.setPageSize(30);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.setOnPoiSearchListener(this);
        // Circle of radius 1000 metres around the fix, with true asking for results sorted by
        // distance.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 1000, true));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        emptyView.hide();
        refreshLayout.refreshComplete();
        // 1000 is the search success code
        if (rCode == 1000 && poiResult != null && poiResult.getQuery() != null) {
            // Each POI's title becomes the row title, its snippet becomes path shown by textView,
            // and its coordinates are stored as strings.
            ArrayList<PoiItem> poiItems = poiResult.getPois();
            List<ChooseItem> poiInfos = new ArrayList<>();
            for (int i = 0; i < poiItems.size(); i++) {
                PoiItem poiItem = poiItems.get(i);
                ChooseItem poiInfo = new ChooseItem();
                poiInfo.title = poiItem.getTitle();
                poiInfo.path = poiItem.getSnippet();
                poiInfo.lon=String.valueOf(poiItem.getLatLonPoint().getLongitude());
                poiInfo.lat=String.valueOf(poiItem.getLatLonPoint().getLatitude());
                poiInfos.add(poiInfo);
            }
            // Replaces rather than appends, since every search is a fresh first page; after a
            // failed search the list stays as requestData cleared it.
            adapter.clear();
            adapter.addAll(poiInfos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter=new ItemAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationUtil!=null){
            locationUtil.release();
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
        initAction(view,"选择位置");
        TextView textView=view.findViewById(R.id.right);
        textView.setText("不显示位置");
        textView.setOnClickListener(view1 -> {
            EventModel eventModel=new EventModel();
            eventModel.toClass=LocFragment.class;
            eventModel.code=-1;
            EventBus.getDefault().post(eventModel);
            popBackStack();
        });

        // Starts locating at once; rows appear only after both the location fix and the POI search
        // return.
        requestData(true);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new CanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex=1;
                requestData(false);
            }
        });
        // Load-more stays off and has no listener because results are not paged.
        refreshLayout.setLoadMoreEnabled(false);
        return view;
    }

    private void requestData(boolean goneView){
        if (goneView) {
            emptyView.show(true);
        }
        if(pageIndex==1){
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        // getInstance receives this fragment as the location listener; the stored reference is
        // what onDestroy releases.
        locationUtil = LocationUtil.getInstance(this);
        locationUtil.startLocation();
    }


    private class MyVH extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView textView;
        public MyVH(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemListener);
            titleView=itemView.findViewById(R.id.title);
            textView=itemView.findViewById(R.id.text);
        }
    }
    private class ItemAdapter extends RecyclerView.Adapter<MyVH>{
        List<ChooseItem> items;
        ItemAdapter(){
            items=new ArrayList<>();
        }
        @NonNull
        @Override
        public MyVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyVH(LayoutInflater.from(getContext()).inflate(R.layout.my_text_loc,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyVH holder, int position) {
            ChooseItem chooseItem=items.get(position);
            holder.titleView.setText(chooseItem.title);
            holder.textView.setText(chooseItem.path);
            holder.itemView.setTag(R.mipmap.ic_launcher,chooseItem);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        public void clear(){
            items.clear();
        }
        public void addAll(List<ChooseItem> list){
            items.addAll(list);
        }
    }


}
