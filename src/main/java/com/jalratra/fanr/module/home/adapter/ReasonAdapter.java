/*
 * Shows a list of reasons, each with a name and a selection icon, in a ListView-style
 * EnhancedAdapter. The row holder is built in newView and stored in the row's tag, and bindView
 * reads it to draw the model's isSelect state.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratra.fanr.R;
import com.jalratra.fanr.model.ReasonModel;

import java.util.List;

public class ReasonAdapter extends EnhancedAdapter<ReasonModel> {
   
	public ReasonAdapter(Context context) {
		super(context);
	}

	@Override
 public void addAll(List<ReasonModel> datas) {
		// Replaces the current contents with the given list. Selection state lives in each
		// ReasonModel, so it is shown from the new models.
		if (dataList != null)
			dataList.clear();
		dataList.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	protected void bindView(View view, Context context, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();

		ReasonModel model = getItem(position);
		
		// Only the icon reflects selection. Changing isSelect on a model has no visible effect
		// until the list is notified.
		if(model.isSelect()){
			holder.imageView.setImageResource(R.drawable.sel_selected);
		}else{
			holder.imageView.setImageResource(R.drawable.sel_nor);
		}
		holder.nameView.setText(model.getName());
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		// Inflates with a null parent, so layout parameters from the root of item_reason are not
		// applied.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_reason, null);
		ViewHolder holder = new ViewHolder();
		holder.imageView = (ImageView) view.findViewById(R.id.imageView);
		holder.nameView = (TextView) view.findViewById(R.id.nameView);
		view.setTag(holder);
		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameView;
	}

}
