/*
 * Caches a footer row's progress bar, status text and base layout, each looked up once in the
 * constructor. The fields are final, so every getter returns the view found at construction, and
 * an adapter can show, hide or change them when binding this row.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    private final ProgressBar mFooterProgressBar;
    private final TextView mFooterTV;
    private final ConstraintLayout mFooterBase;

    public FooterViewHolder(@NonNull View itemView) {
        super(itemView);
        mFooterProgressBar = itemView.findViewById(R.id.footer_progressBar);
        mFooterTV = itemView.findViewById(R.id.footer_tv);
        mFooterBase = itemView.findViewById(R.id.footer_base);
    }

    public ProgressBar getFooterProgressBar() {
        return mFooterProgressBar;
    }

    public TextView getFooterTV() {
        return mFooterTV;
    }

    public ConstraintLayout getFooterBase() {
        return mFooterBase;
    }
}
