// Stand-in for com.ypx.imagepicker.ImagePicker (a modified fork of the ypx ImagePicker, not
// served). There is no picker screen here: see data.DeviceMedia for what is taken as the choice.
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.CropPickerBuilder;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {
    /** Pictures (and with mimeTypes videos), each cut as set up, handed to a listener. */
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    /** The "red book" style pick: one frame ratio for all pictures, answered by a broadcast. */
    public static CropPickerBuilder withCrop(IPickerPresenter presenter) {
        return new CropPickerBuilder(presenter);
    }
}
