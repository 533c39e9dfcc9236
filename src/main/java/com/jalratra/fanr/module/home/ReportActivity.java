/*
 * Reads the post id, the comment id and the title from the intent, then builds the reason list
 * from the report_reasons string array. Tapping a reason makes it the only one selected and
 * enables submit. submit turns the selected position into a one-based type string and sends it to
 * ReportPresenter. The presenter answers through reportSuccessful, which shows a message and
 * closes the screen, or through reportError, which allows another try.
 */
package com.jalratra.fanr.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalratra.core.data.model.ReportResponse;
import com.jalratra.fanr.R;
import com.jalratra.fanr.model.ReasonModel;
import com.jalratra.fanr.module.home.adapter.ReasonAdapter;
import com.jalratra.fanr.my.activity.BaseActivity;
import com.jalratra.fanr.presenter.ReportInterface;
import com.jalratra.fanr.presenter.ReportPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报帖子或评论：选一个举报原因，可补充说明，提交后关闭。
 * extras：bbs_id 帖子 id，comments_id 评论 id（举报帖子时为空），title 标题。
 */
public class ReportActivity extends BaseActivity implements ReportInterface.IReportView {

    private String bbsId;
    private String commentsId;
    private ReasonAdapter adapter;
    private List<ReasonModel> reasons = new ArrayList<>();
    private EditText contentView;
    private TextView submitView;
    private ReportPresenter mReportPresenter;
    /**
     * True while a report request is pending; both presenter callbacks clear it.
     */
    private boolean reporting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Intent intent = getIntent();
        bbsId = intent.getStringExtra("bbs_id");
        // Null when reporting a post, and passed to the presenter as null in that case.
        commentsId = intent.getStringExtra("comments_id");
        String title = intent.getStringExtra("title");

        mReportPresenter = new ReportPresenter(this, this);

        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = findViewById(R.id.title);
        // Falls back to the post-report label when no title is passed.
        titleView.setText(TextUtils.isEmpty(title) ? getString(R.string.label_report_bbs) : title);

        // 原因的顺序就是上报的 type：第一项为 "1"
        for (String name : getResources().getStringArray(R.array.report_reasons)) {
            reasons.add(new ReasonModel(name));
        }
        adapter = new ReasonAdapter(this);
        // The adapter gets the same ReasonModel objects, so selection flags changed later are the
        // ones it holds.
        adapter.addAll(reasons);
        ListView listView = findViewById(R.id.reason_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: only the tapped position ends up selected.
                for (int i = 0; i < reasons.size(); i++) {
                    reasons.get(i).setSelect(i == position);
                }
                adapter.addAll(reasons);
                // submitView is assigned further down, but item clicks can only arrive after
                // onCreate returns, so it is set by then.
                submitView.setEnabled(true);
            }
        });

        contentView = findViewById(R.id.report_content);
        submitView = findViewById(R.id.report_submit);
        // Disabled until a reason is tapped.
        submitView.setEnabled(false);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // A type of -1 means no reason is selected. For example, tapping the third reason gives i
        // = 2 and a type of "3".
        int type = -1;
        for (int i = 0; i < reasons.size(); i++) {
            if (reasons.get(i).isSelect()) {
                type = i + 1;
            }
        }
        if (type < 0) {
            Toast.makeText(this, R.string.report_choose_reason, Toast.LENGTH_SHORT).show();
            return;
        }
        // Drops taps while a request is pending, after the missing-reason check.
        if (reporting) {
            return;
        }
        reporting = true;
        // Disabled while the request is pending; reportError enables it again, and success closes
        // the screen.
        submitView.setEnabled(false);
        // The extra text is trimmed and may be empty.
        mReportPresenter.report(this, bbsId, commentsId, contentView.getText().toString().trim(), String.valueOf(type));
    }

    @Override
    public void reportSuccessful(ReportResponse response) {
        reporting = false;
        String msg = response.getMessage();
        // Shows the server's message, or the default success text when the message is empty.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.report_success) : msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void reportError(Throwable throwable) {
        reporting = false;
        // Keeps the chosen reason, so the user can resubmit without picking it again.
        submitView.setEnabled(true);
        Toast.makeText(this, R.string.report_failed, Toast.LENGTH_SHORT).show();
    }
}
