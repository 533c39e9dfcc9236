// Stand-in for com.codbking.widget.OnChangeLisener (codbking DatePicker, not served): the date while it is being picked.
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {

    void onChanged(Date date);
}
