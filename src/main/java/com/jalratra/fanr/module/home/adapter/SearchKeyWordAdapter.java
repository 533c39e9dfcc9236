/*
 * Shows search keyword suggestions in a RecyclerView and highlights the current keyword in each
 * entry with SpanUtils. notifyData sets the keyword and rebinds, while the list stays the one
 * passed to the constructor. A tap sends the row's displayed text to SearchKeyWordInterface.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.model.SearchKeyWordResponse;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.SearchKeyWordViewHolder;
import com.jalratra.fanr.util.SpanUtils;

import java.util.List;

public class SearchKeyWordAdapter extends RecyclerView.Adapter {
    private List<SearchKeyWordResponse.Data> mDatas;
    private Context mContext;
    /**
     * Null until notifyData is first called. Until then, rows bind with a null keyword.
     */
    private String mKeyword;
    private ClickInterface.SearchKeyWordInterface mSearchKeyWordInterface;
    public SearchKeyWordAdapter(Context context, List<SearchKeyWordResponse.Data> datas, ClickInterface.SearchKeyWordInterface clickInterface) {
        mContext = context;
        mDatas = datas;
        mSearchKeyWordInterface = clickInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchKeyWordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_keyword,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Builds the styled row text from this entry's value and the current keyword, so every
        // rebind picks up a keyword change.
        SpannableString spannableString = SpanUtils.configHistoryText(mDatas.get(position).getValue(),mKeyword);
        SearchKeyWordViewHolder searchKeyWordViewHolder = (SearchKeyWordViewHolder)holder;
        searchKeyWordViewHolder.getTextView().setText(spannableString);
        searchKeyWordViewHolder.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text back from the view instead of the data object, so the callback
                // gets the plain string of the shown text without its spans.
                mSearchKeyWordInterface.clickInfo(((SearchKeyWordViewHolder)holder).getTextView().getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Changes only the highlight keyword. The list reference from the constructor is not replaced,
     * so new results reach the screen only through changes made to that same list.
     */
    public void notifyData(String keyword) {
        this.mKeyword = keyword;
        notifyDataSetChanged();
    }
}
