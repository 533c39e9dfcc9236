// Stand-in for com.ypx.imagepicker.presenter.IPickerPresenter (ypx ImagePicker, not served): what
// the app supplies to a picker (the app's RedBookPresenter / WeChatPresenter implement it).
package com.ypx.imagepicker.presenter;

import android.content.Context;

public interface IPickerPresenter {
    /** Tells the user something, e.g. that nothing could be picked. */
    void tip(Context context, String msg);
}
