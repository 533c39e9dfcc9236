/*
 * Declares the Retrofit endpoints the app calls. Nearly every method targets the same relative
 * path, index.php, so the parameter map or the app and mod query values decide which server action
 * runs, and the declared return type only decides which model the body is read into. Methods that
 * return Call give back a raw call that the caller must execute or enqueue. Methods that return
 * Observable need an RxJava call adapter on the Retrofit instance and send their request when
 * subscribed. getPic takes a full URL at call time, and sendShareInfo uses its own path.
 */
package com.jalratra.core.data.net.api;

import com.google.gson.JsonObject;
import com.jalratra.core.data.model.ALiPayResponse;
import com.jalratra.core.data.model.BBSDeleteResponse;
import com.jalratra.core.data.model.BBSDetailResponse;
import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.model.CommentsDeleteResponse;
import com.jalratra.core.data.model.CommentsOfCommentResponse;
import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.data.model.CommentsZanResponse;
import com.jalratra.core.data.model.FavoriteGoodsListResponse;
import com.jalratra.core.data.model.FavoriteResponse;
import com.jalratra.core.data.model.FavoriteStoresListResponse;
import com.jalratra.core.data.model.FollowResponse;
import com.jalratra.core.data.model.HeartResponse;
import com.jalratra.core.data.model.HomeTopicResponse;
import com.jalratra.core.data.model.InfoResponse;
import com.jalratra.core.data.model.LastTopicResponse;
import com.jalratra.core.data.model.MyCollectionNumResponse;
import com.jalratra.core.data.model.MyInfoResponse;
import com.jalratra.core.data.model.PayResponse;
import com.jalratra.core.data.model.PersonalGoodsResponse;
import com.jalratra.core.data.model.PersonalGoodsTypeResponse;
import com.jalratra.core.data.model.PublishResponse;
import com.jalratra.core.data.model.ReportResponse;
import com.jalratra.core.data.model.SearchKeyWordResponse;
import com.jalratra.core.data.model.SearchResponse;
import com.jalratra.core.data.model.SendCommentResponse;
import com.jalratra.core.data.model.SendJPushIDResponse;
import com.jalratra.core.data.model.SendShareInfoRequest;
import com.jalratra.core.data.model.SendShareInfoResponse;
import com.jalratra.core.data.model.ShoppingCarListResponse;
import com.jalratra.core.data.model.UnReadCountResponse;
import com.jalratra.core.data.model.UploadHeadIconResponse;
import com.jalratra.core.data.model.UploadImgResponse;
import com.jalratra.core.data.model.UploadVideoResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Relative paths resolve against the base URL of the Retrofit instance that creates this
 * interface. The generic index methods return JsonObject wrapped in Repo, so callers must pick
 * fields out by hand.
 */
public interface ApiService {

    /*
     * index post
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<Repo<JsonObject>> indexPost(@FieldMap Map<String, String> parameters);

    /*
     * index post
     */
    @FormUrlEncoded
    @POST("index.php")
    Call<Object> indexPostString(@FieldMap Map<String, String> parameters);

    /*
     * index get
     */
    @GET("index.php")
    Call<Repo<JsonObject>> indexGet(@QueryMap Map<String, String> parameters);

    /*
     * updata file
     */
    @Multipart
    @POST("index.php")
    Call<Repo<JsonObject>> postFile(@Part List<MultipartBody.Part> map);

    /**
     * Every map entry becomes a query parameter on index.php, so the map alone tells the server
     * what to return. The body is parsed as HomeTopicResponse.
     */
    @GET("index.php")
    Observable<HomeTopicResponse> getHomeTopic(@QueryMap Map<String, String> parameters);

    /**
     * Has the same request shape as getHomeTopic and differs only in the parsed type,
     * LastTopicResponse. Passing one method's map to the other would read one action's reply with
     * the wrong model.
     */
    @GET("index.php")
    Observable<LastTopicResponse> getNewTopic(@QueryMap Map<String, String> parameters);

    /*
     * getInfo
     */
    @GET("index.php")
    Observable<InfoResponse> getInfo(@QueryMap Map<String, String> parameters);

    /*
     * getMyInfo
     */
    @GET("index.php")
    Observable<MyInfoResponse> getMyInfo(@QueryMap Map<String, String> parameters);

    /**
     * The map is sent as query text exactly as given, so the caller must supply any paging or id
     * keys.
     */
    @GET("index.php")
    Observable<CommentsResponse> getComments(@QueryMap Map<String, String> parameters);

    /**
     * Uses the shared index.php GET shape and is read as FavoriteGoodsListResponse. Nothing here
     * checks the map's keys before sending.
     */
    @GET("index.php")
    Observable<FavoriteGoodsListResponse> getFavoriteGoodsList(@QueryMap Map<String, String> parameters);

    /**
     * Stores counterpart of getFavoriteGoodsList, parsed as FavoriteStoresListResponse.
     */
    @GET("index.php")
    Observable<FavoriteStoresListResponse> getFavoriteStoreList(@QueryMap Map<String, String> parameters);

    /**
     * Keys travel in the query string, so long values lengthen the URL. The reply is read as
     * CommentsOfCommentResponse.
     */
    @GET("index.php")
    Observable<CommentsOfCommentResponse> getCommentsOfComment(@QueryMap Map<String, String> parameters);

    /*
     * search
     */
    @GET("index.php")
    Observable<SearchKeyWordResponse> searchKeyWord(@QueryMap Map<String, String> parameters);

    /*
     * search
     */
    @GET("index.php")
    Observable<SearchKeyWordResponse> searchKeyWordUser(@QueryMap Map<String, String> parameters);

    /*
     *search
     */
    @GET("index.php")
    Observable<SearchResponse> searchUser(@Query("app")String app,
                                          @Query("mod")String mod,
                                          @Query("pn")String pn,
                                          @Query("page")String page,
                                          @Query("keyword")String keyword);

    /*
     * search
     */
    @GET("index.php")
    Observable<BBSListResponse> searchContent(@Query("app")String app,
                                              @Query("mod")String mod,
                                              @Query("pn")String pn,
                                              @Query("page")String page,
                                              @Query("keyword")String keyword);

    /*
     * getBBSList
     */
    @GET("index.php")
    Observable<BBSListResponse> getBBSList(@QueryMap Map<String, String> parameters);


    /*
     * getBBSInfo
     */
    @GET("index.php")
    Observable<BBSDetailResponse> getBBSDetail(@QueryMap Map<String, String> parameters);


    /**
     * Sent as GET, so its parameters appear in the URL rather than in a form body.
     */
    @GET("index.php")
    Observable<FavoriteResponse> favorite(@QueryMap Map<String, String> parameters);

    /**
     * Another query-string GET, parsed as ReportResponse. "bbs/report" is also in ApiManager's
     * token list.
     */
    @GET("index.php")
    Observable<ReportResponse> report(@QueryMap Map<String, String> parameters);

    /*
     * favorite
     */
    @GET("index.php")
    Observable<BBSListResponse> getFavoriteList(@QueryMap Map<String, String> parameters);

    /*
     * follow
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<FollowResponse> follow(@FieldMap Map<String, String> parameters);

    /*
     * getFollowBBSList
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<BBSListResponse> getFollowBBSList(@FieldMap Map<String, String> parameters);

    /**
     * Each MultipartBody.Part is written as its own section, so files and text fields can travel
     * in one request. The caller builds the parts and their names. It shares the index.php
     * multipart shape with postFile but is read as PublishResponse.
     */
    @Multipart
    @POST("index.php")
    Observable<PublishResponse> publishBBS(@Part List<MultipartBody.Part> map);

    /*
     * zan
     */
    @GET("index.php")
    Observable<HeartResponse> zan(@QueryMap Map<String, String> parameters);

    /*
     * uploadImg
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<UploadImgResponse> uploadImg(@FieldMap Map<String, String> parameters);

    /*
     * uploadVideo
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<UploadVideoResponse> uploadVideo(@FieldMap Map<String, String> parameters);

    /*
     * getPic
     */
    @GET
    Observable<ResponseBody> getPic(@Url String url);

    /*
     * uploadHeadIcon
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<UploadHeadIconResponse> uploadHeadIcon(@FieldMap Map<String, String> parameters);

    /*
     * getShoppingCarInfo
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<ShoppingCarListResponse> getShoppingCarInfo(@FieldMap Map<String, String> parameters);

    /*
     * delBBS
     */
    @GET("index.php")
    Observable<BBSDeleteResponse> delBBS(@QueryMap Map<String, String> parameters);

    /*
     * getPersonalGoodsList
     */
    @GET("index.php")
    Observable<PersonalGoodsResponse> getPersonalGoodsList(@QueryMap Map<String, String> parameters);

    /*
     * getCollectionNum
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<MyCollectionNumResponse> getCollectionNum(@FieldMap Map<String, String> parameters);

    /*
     * sendComment
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<SendCommentResponse> sendComment(@FieldMap Map<String, String> parameters);

    /*
    * commentZan
    */
    @GET("index.php")
    Observable<CommentsZanResponse> zanComment(@QueryMap Map<String, String> parameters);

    /**
     * ApiManager's token list holds "Bbs/comment_del" with a capital B, and its case-sensitive
     * suffix test matches only that casing.
     */
    @GET("index.php")
    Observable<CommentsDeleteResponse> commentDelete(@QueryMap Map<String, String> parameters);

    /*
    * getPersonalGoodsType
    */
    @GET("index.php")
    Observable<PersonalGoodsTypeResponse> getPersonalGoodsType(@QueryMap Map<String, String> parameters);

    /**
     * Posts form-encoded fields and reads the reply as PayResponse. alipay uses the same path and
     * shape, so at the request level only the map's contents tell the two apart.
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<PayResponse> wechatpay(@FieldMap Map<String, String> parameters);

    /**
     * Same request shape as wechatpay; only the response type ALiPayResponse differs.
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<ALiPayResponse> alipay(@FieldMap Map<String, String> parameters);

    /**
     * Sends its parameters as form fields rather than query parameters and parses the reply as
     * UnReadCountResponse.
     */
    @FormUrlEncoded
    @POST("index.php")
    Observable<UnReadCountResponse> getUnreadCount(@FieldMap Map<String, String> parameters);

    /**
     * The request object is serialized into the body by the Retrofit converter, not sent as
     * fields. Its path is also an entry in ApiManager's token list.
     */
    @POST("statistics/bbsStatistics")
    Observable<SendShareInfoResponse> sendShareInfo(@Body SendShareInfoRequest request);

    /*
     * sendJPushID
     */
    @POST("index.php")
    Observable<SendJPushIDResponse> sendJPushID(@QueryMap Map<String, String> parameters);



}
