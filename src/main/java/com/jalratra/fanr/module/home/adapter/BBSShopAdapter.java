/*
 * Shows goods tags as tappable shop cards, each with a name, image, sales count and price. A price
 * colour block is sized to match the measured price text. The width passed to the constructor, not
 * the list length, decides whether each card takes 7/10 of the screen width or fills its parent.
 * Tapping a card opens the goods detail page in BridgeWebActivity, with the stored user id sent as
 * the referrer.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.SizeUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.web.BridgeWebActivity;

import java.util.List;

public class BBSShopAdapter extends RecyclerView.Adapter<BBSShopAdapter.ViewHolder> {

    /**
     * The list can be null, in which case getItemCount reports zero rows and nothing is bound.
     */
    private List<BBSListResponse.GoodsTag> mList;
    public Context mContext;
    private int mPosition;
    private String muserId;

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView contentTextView;
        public TextView goodsPriceTV;
        public ImageView goodsImg;
        public LinearLayout layout;
        public TextView goodsColorTV;
        public TextView goodsNumberTV;  //已售多少人

        public ViewHolder(View itemView){
            super(itemView);
            contentTextView = itemView.findViewById(R.id.goods_content);
            goodsPriceTV = itemView.findViewById(R.id.goods_price);
            goodsNumberTV = itemView.findViewById(R.id.goods_number);
            goodsImg = itemView.findViewById(R.id.goods_img);
            layout = itemView.findViewById(R.id.item_layout);
            goodsColorTV = itemView.findViewById(R.id.goods_price_color);
        }
    }

    /**
     * The size argument only drives card width and is kept apart from the list, so a caller can
     * pass a count that differs from list.size().
     */
    public BBSShopAdapter(Context context, List<BBSListResponse.GoodsTag> list,int position,String userId , int size){
        mContext = context;
        mList = list;
        mPosition = position;
        muserId = userId;
        msize = size;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_shop_item,parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Above 2 each card is 7/10 of the screen width. For example, on a 1080 px screen 1080*7/10
     * gives 756 px; at 2 or fewer cards each fills its parent.
     */
    int msize;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //条目数大于2时条目宽度取屏幕宽度的7/10，否则铺满
        if(msize > 2){
            holder.layout.getLayoutParams().width = SizeUtils.getScreenWidth(mContext)*7/10;
        }else {
            // MATCH_PARENT is the static ViewGroup.LayoutParams constant, reached here through an
            // instance.
            holder.layout.getLayoutParams().width = holder.layout.getLayoutParams().MATCH_PARENT;
        }
        // With no goods the card shows placeholder texts and no image; the colour block width
        // follows the placeholder price.
        if(mList.get(position).getGoods() != null){
            // The card title comes from the tag itself, while image, sales count and price come
            // from its goods object.
            String content = mList.get(position).getName();
            holder.contentTextView.setText(content);
            GlideUtils.load(mContext,holder.goodsImg,mList.get(position).getGoods().getGoods_image_url());
            holder.goodsNumberTV.setText(mList.get(position).getGoods().getGoods_salenum() + "人已购买");
            holder.goodsPriceTV.setText("¥"+mList.get(position).getGoods().getGoods_price());
        }else {
            holder.contentTextView.setText("数据异常");
            holder.goodsNumberTV.setText("0人已购买");
            holder.goodsPriceTV.setText("¥0");
            // Holders are recycled, so the image must be cleared or a card without goods would
            // keep a previous card's picture.
            holder.goodsImg.setImageDrawable(null);
        }
        //根据价格TextView长度设置颜色块宽度
        Paint p = new Paint();
        // The paint copies the price view's text size so measureText approximates the rendered
        // width of the current price string.
        p.setTextSize(holder.goodsPriceTV.getTextSize());
        float txtWidth = p.measureText(holder.goodsPriceTV.getText().toString());
        FrameLayout.LayoutParams lp =(FrameLayout.LayoutParams) holder.goodsColorTV.getLayoutParams();
        // The float width is truncated, for example 63.7 px becomes 63 px. The cast above requires
        // the colour view's parent to be a FrameLayout.
        lp.width = (int)txtWidth;
        holder.goodsColorTV.setLayoutParams(lp);

        //跳转商品详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the base plus good_id, then the token and referrer_id query values.
                // With id 42 and user id "7" it reads
                // .../goods/info/42?token=<token>&referrer_id=7. A null token or user id is
                // appended as the text "null".
                String url = "https://h5.app.example/goods/info/";
                url += mList.get(position).getGood_id();
                url += "?token=";
                url += UserPreferences.getInstance(Utils.getContext()).getToken();
                url += "&referrer_id=";
                url += muserId;
                goToBridgeWebView(url);
            }
        });



    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     *方法 获取H5界面 Activity
     */
    private void goToBridgeWebView(String url){
        // The full URL travels in the "url" extra for BridgeWebActivity.
        Intent intent = new Intent(mContext, BridgeWebActivity.class);
        intent.putExtra("url",url);
        mContext.startActivity(intent);
    }
    public interface OnItemClickListener{
        void onItemClick(View view);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
    /**
     * The field is static, so every adapter instance shares one listener and the last one set
     * wins.
     */
    private static OnItemClickListener listener;


    /**
     * 计算TextView所占高度(dp)
     *
     * @param txtWidth : 单行文字可用的宽度，用于计算行数
     * */
    private int getTextViewHeight(TextView view, int txtSize, int txtWidth) {
        // Line count is text width over available width plus one, truncated. For 250 px of text in
        // 100 px this gives 2.5 + 1 = 3.5, so 3 lines. The measurement uses the paint's size
        // before it is changed to txtSize below.
        int lines = (int) (view.getPaint().measureText((String) view.getText()) / txtWidth + 1.0f);

        view.getPaint().setTextSize(txtSize);
        Paint.FontMetrics fm = view.getPaint().getFontMetrics();
        // Height is line height (bottom minus top) times lines, plus vertical padding, minus 15
        // px, converted to dp.
        return SizeUtils.px2dp((fm.bottom - fm.top) * lines + view.getPaddingBottom() + view.getPaddingTop() - 15.0f);
    }
}
