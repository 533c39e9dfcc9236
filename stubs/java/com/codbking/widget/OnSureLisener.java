// Stand-in for com.codbking.widget.OnSureLisener (codbking DatePicker, not served): the date confirmed in DatePickDialog.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {

    void onSure(Date date);
}
