/*
 * Lists fan entries in a ListView-style EnhancedAdapter, showing avatar, name, post and fan
 * counts, and a follow button. newView inflates a row and stores a ViewHolder in its tag, and
 * bindView reads that tag to fill the row. Follow taps go to the hosting FansActivity through
 * AddFavListener.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.model.FansModel;
import com.jalratra.fanr.module.home.FansActivity;

import java.util.List;

public class FansAdapter extends EnhancedAdapter<FansModel> {

	public FansAdapter(Context context) {
		super(context);
	}

	@Override
 public void addAll(List<FansModel> datas) {
		// Replaces the current contents with the given list rather than adding to them.
		if (dataList != null)
			dataList.clear();
		dataList.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	protected void bindView(View view, Context context, int position) {
		// The tag was set in newView, so every recycled row already carries its holder.
		ViewHolder holder = (ViewHolder) view.getTag();

		FansModel friend = getItem(position);

		GlideUtils.loadNoPlaceHolder(getContext(),holder.imageView,friend.getMember_avatar(),new CircleCrop());

		holder.nameView.setText(friend.getMember_name());
		// Both counts arrive as strings and are parsed with parseInt, so a non-numeric value
		// throws NumberFormatException. Zero counts are left out. For example, bbs "5" and fans
		// "0" shows only the post label with 5, and both zero hides the view.
		if(Integer.parseInt(friend.getBbs())==0){
			if(Integer.parseInt(friend.getFans())==0) {
				holder.numView.setText("");
				holder.numView.setVisibility(View.GONE);
			}else {
				holder.numView.setText("粉丝·"+friend.getFans());
				holder.numView.setVisibility(View.VISIBLE);
			}
		}else{
			if(Integer.parseInt(friend.getFans())==0) {
				holder.numView.setText("帖子·"+ friend.getBbs());
				holder.numView.setVisibility(View.VISIBLE);
			}else {
				holder.numView.setText("帖子·"+ friend.getBbs() + "  粉丝·" + friend.getFans());
				holder.numView.setVisibility(View.VISIBLE);
			}
		}
		// A follow_status of 0 shows the not-followed icon. Any other value shows the followed
		// icon.
		if(friend.getFollow_status()==0){
			holder.btn_focus.setImageResource(R.drawable.add_friend);
		}else{
			holder.btn_focus.setImageResource(R.drawable.add_friend_selected);
		}
		// The row for the signed-in member hides its follow button. INVISIBLE keeps the button's
		// space, so rows stay aligned.
		if(friend.getMember_id().equals(BaseApplication.getInstance().getAccount().getMemberId())){
			holder.btn_focus.setVisibility(View.INVISIBLE);
			holder.btn_focus.setClickable(false);
		}else {
			holder.btn_focus.setVisibility(View.VISIBLE);
			holder.btn_focus.setClickable(true);
		}
		// A new listener is set on each bind, so a recycled button always acts on the row's
		// current model.
		holder.btn_focus.setOnClickListener(new AddFavListener(friend));
}
	/**
	 * Requires the adapter's context to be a FansActivity, because the cast fails with any other
	 * context. It sends "1" to follow when follow_status is 0 and "2" otherwise.
	 */
	class AddFavListener implements View.OnClickListener {
		private FansModel model;
		public AddFavListener(FansModel model) {
			this.model =model;
		}
		@Override
		public void onClick(View v) {
			((FansActivity)getContext()).follow(model.getMember_id(),model.getFollow_status()==0?"1":"2");
		}
	}
	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		// Inflates with a null parent, so layout parameters from the root of item_fans are not
		// applied.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_fans, null);
		ViewHolder holder = new ViewHolder();
		holder.imageView = (ImageView) view.findViewById(R.id.imageView);
		holder.nameView = (TextView) view.findViewById(R.id.nameView);
		holder.numView = (TextView) view.findViewById(R.id.numView);
		holder.btn_focus = (ImageView) view.findViewById(R.id.btn_focus);
		view.setTag(holder);
		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView numView;
		ImageView btn_focus;
	}
}
