// Stand-in for com.ypx.imagepicker.views.MyRenderFactory (the picker fork's render factory, not
// served): dkplayer renders into a TextureRenderView, which follows the player's scale type.
package com.ypx.imagepicker.views;

import android.content.Context;

import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

public class MyRenderFactory extends RenderViewFactory {
    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context);
    }
}
