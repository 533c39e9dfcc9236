/*
 * Publishes a post as a multipart form. publish adds fixed route fields plus the text, type,
 * address, stored token and topic. It then flattens both lists into indexed field names and passes
 * the built parts to RetrofitManager. The anonymous CommonObserver forwards the response or error
 * to the view.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.PublishRequest;
import com.jalratra.core.data.model.PublishResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.List;

import okhttp3.MultipartBody;

public class PublishPresenter implements PublishInterface.IPublishPresenter {

    private final Context mContext;
    private final PublishInterface.IPublishView mPublishView;

    public PublishPresenter(Context context, PublishInterface.IPublishView publishView) {
        mContext = context;
        mPublishView = publishView;
    }

    @Override
    public void publish(IRouterManager routerManager, String info, String type, String x, String y, String address, String topicId, List<String> infoArr, List<PublishRequest.TagInfo> tagArr) {
        // The FORM type makes every part a multipart/form-data field. Only the list of parts is
        // handed on, not the built body.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app", "bbs");
        builder.addFormDataPart("mod", "save");
        builder.addFormDataPart("information", info);
        builder.addFormDataPart("type", type);
        builder.addFormDataPart("address", address);
        builder.addFormDataPart("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        builder.addFormDataPart("topic_id", topicId);

        // Each infoArr entry becomes its own field, so ["a", "b"] gives info_arr[0]=a and
        // info_arr[1]=b. infoArr must be non-null because it is iterated directly, and an empty
        // list adds no fields.
        int position = 0;
        for (String item : infoArr) {
            String key = String.format("info_arr[%s]", position);
            builder.addFormDataPart(key, item);
            position++;
        }

        // position is reset so that tag indexes start at 0, regardless of how many info entries
        // came before.
        position = 0;
        // Each tag adds five fields under the same index, in the order pic_id, good_id, y, x,
        // direction. Two tags give tag_arr[0][...] and then tag_arr[1][...]. tagArr must be
        // non-null.
        for (PublishRequest.TagInfo item : tagArr) {
            String key = String.format("tag_arr[%s][pic_id]", position);
            builder.addFormDataPart(key, item.getPicId());

            key = String.format("tag_arr[%s][good_id]", position);
            builder.addFormDataPart(key, item.getGoodId());

            key = String.format("tag_arr[%s][y]", position);
            builder.addFormDataPart(key, item.getY());

            key = String.format("tag_arr[%s][x]", position);
            builder.addFormDataPart(key, item.getX());

            key = String.format("tag_arr[%s][direction]", position);
            builder.addFormDataPart(key, item.getDirection());
            position++;
        }

        // The tag is the context's simple class name.
        RetrofitManager.getInstance(routerManager).publishBBS(builder.build().parts(), new CommonObserver<PublishResponse>(mContext.getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable e) {
                mPublishView.publishError(e);
            }

            @Override
            protected void onSuccess(PublishResponse response) {
                mPublishView.publishSuccessful(response);
            }
        });


    }
}
