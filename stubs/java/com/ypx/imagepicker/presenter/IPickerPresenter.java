// Stand-in for com.ypx.imagepicker.presenter.IPickerPresenter (ypx ImagePicker, not served): what
// the app supplies to a picker (the app's RedBookPresenter / WeChatPresenter implement it).
package com.ypx.imagepicker.presenter;

import android.content.Context;
import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;

public interface IPickerPresenter {
    /** Shows item in view (an ImageView); size is the wanted edge in px, fullSize asks for the whole picture. */
    void displayImage(View view, ImageItem item, int size, boolean fullSize);

    /** Tells the user something, e.g. that nothing could be picked. */
    void tip(Context context, String msg);
}
