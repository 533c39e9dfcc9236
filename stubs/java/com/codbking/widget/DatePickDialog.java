// Stand-in for com.codbking.widget.DatePickDialog (codbking DatePicker, not served): a dialog with
// the platform DatePicker (and TimePicker for TYPE_YMDHM), a title, a line showing the picked date in
// the message format, and 取消 / 确定; 确定 hands the picked date to OnSureLisener.onSure.
// Centre flag: shown in the middle, else along the bottom edge.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.codbking.widget.bean.DateType;
import com.codbking.widget.utils.UIAdjuster;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog extends Dialog {

    private final TextView mTitleView;
    private final TextView mMessageView;
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private DateType mType = DateType.TYPE_YMD;
    private String mMessageFormat = "yyyy-MM-dd";
    private boolean mCenterFlag;
    private OnSureLisener mOnSureLisener;
    private OnChangeLisener mOnChangeLisener;

    public DatePickDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) UIAdjuster.computeDIPtoPixel(context, 16);
        // Holo pickers are the spinner kind, which can leave out the day and month.
        Context pickerContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(18);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        root.addView(mTitleView);

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.DKGRAY);
        mMessageView.setGravity(Gravity.CENTER);
        root.addView(mMessageView);

        // The fields are the platform's spinner DatePicker and TimePicker, unlike the library,
        // which draws its own wheel views, so their look and scrolling follow the Android version.
        mDatePicker = new DatePicker(pickerContext);
        mDatePicker.setCalendarViewShown(false);
        mDatePicker.setSpinnersShown(true);
        root.addView(mDatePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) mDatePicker.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        mTimePicker = new TimePicker(pickerContext);
        mTimePicker.setIs24HourView(true);
        root.addView(mTimePicker);
        ((LinearLayout.LayoutParams) mTimePicker.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnSureLisener != null) {
                    mOnSureLisener.onSure(getSelectedDate());
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Calendar now = Calendar.getInstance();
        mDatePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        onPicked();
                    }
                });
        mTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(now.get(Calendar.MINUTE));
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                onPicked();
            }
        });
        setType(mType);
    }

    /** Years offered: this many before and after the current year. */
    public void setYearLimt(int yearLimit) {
        Calendar min = Calendar.getInstance();
        min.set(min.get(Calendar.YEAR) - yearLimit, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(max.get(Calendar.YEAR) + yearLimit, Calendar.DECEMBER, 31, 23, 59, 59);
        mDatePicker.setMinDate(min.getTimeInMillis());
        mDatePicker.setMaxDate(max.getTimeInMillis());
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setType(DateType type) {
        mType = type == null ? DateType.TYPE_YMD : type;
        // Month and day are hidden by looking up view ids by name inside the platform picker.
        // Where a platform's picker lacks those ids, the field stays visible, though
        // getSelectedDate still uses January or the 1st for it.
        showField("month", mType != DateType.TYPE_Y);
        showField("day", mType == DateType.TYPE_YMD || mType == DateType.TYPE_YMDHM);
        mTimePicker.setVisibility(mType == DateType.TYPE_YMDHM ? View.VISIBLE : View.GONE);
        updateMessage();
    }

    private void showField(String name, boolean shown) {
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        View field = id == 0 ? null : mDatePicker.findViewById(id);
        if (field != null) {
            field.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void setCenterFlag(boolean centerFlag) {
        mCenterFlag = centerFlag;
    }

    public void setMessageFormat(String messageFormat) {
        mMessageFormat = messageFormat;
        updateMessage();
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        mOnChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        mOnSureLisener = onSureLisener;
    }

    public void setStartDate(Date startDate) {
        if (startDate == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        updateMessage();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(mCenterFlag ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(mCenterFlag ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The picked date, with the fields the type leaves out at their start (January, the 1st, 00:00). */
    private Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int month = mType == DateType.TYPE_Y ? Calendar.JANUARY : mDatePicker.getMonth();
        int day = mType == DateType.TYPE_Y || mType == DateType.TYPE_YM ? 1 : mDatePicker.getDayOfMonth();
        c.set(mDatePicker.getYear(), month, day);
        if (mType == DateType.TYPE_YMDHM) {
            c.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
            c.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
        }
        return c.getTime();
    }

    private void onPicked() {
        updateMessage();
        if (mOnChangeLisener != null) {
            mOnChangeLisener.onChanged(getSelectedDate());
        }
    }

    private void updateMessage() {
        try {
            mMessageView.setText(new SimpleDateFormat(mMessageFormat, Locale.getDefault()).format(getSelectedDate()));
        } catch (IllegalArgumentException e) {
            mMessageView.setText(null);
        }
    }
}
