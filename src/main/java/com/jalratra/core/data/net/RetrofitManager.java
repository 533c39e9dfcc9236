/*
 * Builds the app's Retrofit clients and exposes one method per backend call. A call method creates
 * a Retrofit-backed ApiService and wraps it in a JDK dynamic proxy whose ProxyHandler also gets
 * the router manager and the observer. It then invokes one endpoint, runs it on the IO scheduler
 * with results on the main thread, and subscribes the caller's observer. A default instance lives
 * in a lazy holder, while getInstance(IRouterManager) keeps a separate one. Both share the static
 * router manager, which getProxy reads on each call.
 */
package com.jalratra.core.data.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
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
import com.jalratra.core.data.model.MyBalance1Response;
import com.jalratra.core.data.model.MyCollectionNumResponse;
import com.jalratra.core.data.model.MyInfoResponse;
import com.jalratra.core.data.model.MyStateCountResponse;
import com.jalratra.core.data.model.NullRequest;
import com.jalratra.core.data.model.OrderDetailRequest;
import com.jalratra.core.data.model.OrderDetailResponse;
import com.jalratra.core.data.model.PayResponse;
import com.jalratra.core.data.model.PersonalGoodsResponse;
import com.jalratra.core.data.model.PersonalGoodsTypeResponse;
import com.jalratra.core.data.model.PersonalPicRequest;
import com.jalratra.core.data.model.PersonalPicResponse;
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
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.convert.GsonConvertFactory;
import com.jalratra.core.data.net.proxy.ProxyHandler;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Des: retrofit管理类
 */
public class RetrofitManager {

    /**
     * 15 * 1000 = 15000 ms, so 15 seconds, applied separately to connect, read and write.
     */
    private final int DEFAULT_TIMEOUT = 15 * 1000;

    //开放环境使用
    private static IRouterManager mRouterManager;
    private static boolean sNeedReLogin;
    /**
     * Instance handed out by getInstance(IRouterManager); separate from the SingletonHolder one
     * and reset to null by clear().
     */
    private static RetrofitManager mRetrofitManager = null;

    /**
     * Client behind the proxied ApiService calls: the project's Gson converter plus the RxJava2
     * adapter, so endpoints return Observables.
     */
    private Retrofit retrofit;

    /**
     * Client returned by getApiClient: standard Gson converter, no Rx adapter, callbacks posted to
     * the main looper; it shares the OkHttpClient, and so the interceptor and timeouts, with
     * retrofit.
     */
    private Retrofit myRetrofit;

    /**
     * Used by SingletonHolder; the empty string sends the base URL lookup down the fallback path.
     */
    private RetrofitManager() {
        this("");
    }

    /**
     * Assigns the static router manager, so proxies built later by the default singleton receive
     * it too.
     */
    public RetrofitManager(IRouterManager routerManager) {
        this("");
        mRouterManager = routerManager;
    }

    public RetrofitManager(String apiPoint) {

        // An empty or null endpoint falls back to the fanr.api system property, then to a built-in
        // default; Retrofit rejects a base URL that does not end in a slash.
        if (TextUtils.isEmpty(apiPoint)) {
            apiPoint = System.getProperty("fanr.api", "https://api.example/cmobile/");
        }

        // One client shared by both Retrofit instances, running each request through
        // TransInterceptor.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor(new TransInterceptor())
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(apiPoint)
                .addConverterFactory(GsonConvertFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        myRetrofit = new Retrofit.Builder()
                .baseUrl(apiPoint)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // callbacks on the main thread, as Retrofit does by itself on a device (not on a JVM host)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }

    /**
     * The JVM initializes this holder on the first getInstance() call, so the default instance is
     * created lazily and only once without explicit locking.
     */
    private static class SingletonHolder {
        private static RetrofitManager INSTANCE = new RetrofitManager();
    }

    public static RetrofitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 系统盒子（开放环境）
     *
     * @return RetrofitManager
     */
    public static RetrofitManager getInstance(IRouterManager routerManager) {
        sNeedReLogin = true;
        // A new instance is made only when a different router manager is passed: clear() drops the
        // old one, then the constructor stores the new manager. Passing the current manager
        // returns the cached instance.
        if (mRouterManager != routerManager) {
            clear();
            mRetrofitManager = new RetrofitManager(routerManager);
        }
        return mRetrofitManager;
    }

    /**
     * 单例回收
     */
    public static void clear() {
        // Also nulls the static router manager, so proxies built afterwards, including ones from
        // the default singleton, get a null manager until a constructor sets it again.
        mRetrofitManager = null;
        mRouterManager = null;
    }

    /**
     * For services created directly from this client, which bypass ProxyHandler and IO_TRANSFORMER
     * and call back through the main-looper executor.
     */
    public Retrofit getApiClient() {
        return myRetrofit;
    }

    //将真实ApiService的请求接收过来
    private <T> T getProxy(Class<T> clazz, Observer observer) {

        //动态代理：访问代理对象的方法时回回调其invoke方法
        // 可拦截ApiService里面对应的方法

        Object apiService = retrofit.create(clazz);
        //InvocationHandler：动态代理处理器
        return (T) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class[]{ApiService.class}, new ProxyHandler(apiService, mRouterManager, observer));
    }


    /**
     * Base parameter map for the Map-taking calls: app and mod select the backend action, client
     * marks Android, and the token goes in as key. Example: makeParam("bbs", "comment_list") with
     * no stored token gives app=bbs, mod=comment_list, client=android and no key.
     */
    public Map<String, String> makeParam(String app, String mod) {
        Map<String, String> param = new HashMap<>();
        param.put("app", app);
        param.put("mod", mod);
        param.put("client", "android");
        // An empty or null token leaves key out entirely, unlike the upload helpers and
        // getUnreadCount, which always put it.
        if (!TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            param.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        }
        return param;
    }


    /**
     * Raw Observer, so the response type is whatever ApiService.getPic declares. Like the calls
     * below, this builds a fresh Retrofit service and proxy per request, gives the same observer
     * to ProxyHandler and to subscribe, and returns at once; results arrive asynchronously.
     */
    public void getADPic(String type,Observer observer) {
        getProxy(ApiService.class, observer)
                .getPic(type)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * The map goes to ApiService.getMyInfo as given; nothing is added here, so app, mod, client
     * and key must already be in it, for example from makeParam.
     */
    public void getMyInfo(Map<String, String> params, Observer<MyInfoResponse> observer) {
        getProxy(ApiService.class, observer)
                .getMyInfo(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void getbalance1(NullRequest params, Observer<MyBalance1Response> observer) {
    }

    /**
     * Passes the map through unchanged, as do the other Map-taking calls that do not build their
     * own.
     */
    public void getInfo(Map<String, String> map, Observer<InfoResponse> observer) {
        getProxy(ApiService.class, observer)
                .getInfo(map)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Same pass-through pattern; only the endpoint and response model differ from getInfo.
     */
    public void getCollectionNum(Map<String, String> map, Observer<MyCollectionNumResponse> observer) {
        getProxy(ApiService.class, observer)
                .getCollectionNum(map)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }


    public void getStateCount(NullRequest nullRequest, Observer<MyStateCountResponse> observer) {
    }

    /**
     * 获取首页列表
     */
    public void getBBSList(Map<String, String> param, Observer<BBSListResponse> observer) {
        // The page or filter values must already be in param; no token or client entry is added
        // here.
        getProxy(ApiService.class, observer)
                .getBBSList(param)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Shares BBSListResponse with getBBSList, searchContent and getFavoriteList, so all four yield
     * the same model.
     */
    public void getFollowBBSList(Map<String, String> param, Observer<BBSListResponse> observer) {
        getProxy(ApiService.class, observer)
                .getFollowBBSList(param)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void searchUser(String pn, String page, String keyword, Observer<SearchResponse> observer) {

        // The fixed "index" and "getUserList" go before the caller's pn, page and keyword
        // arguments; no token is added.
        getProxy(ApiService.class, observer)
                .searchUser("index", "getUserList", pn, page, keyword)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void searchContent(String pn, String page, String keyword, Observer<BBSListResponse> observer) {

        // Same shape as searchUser with "getBbsList", but the result is a BBSListResponse rather
        // than a SearchResponse.
        getProxy(ApiService.class, observer)
                .searchContent("index", "getBbsList", pn, page, keyword)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Keyword search whose map, like searchKeyWordUser's, passes through untouched.
     */
    public void searchKeyWord(Map<String, String> param, Observer<SearchKeyWordResponse> observer) {
        getProxy(ApiService.class, observer)
                .searchKeyWord(param)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void searchKeyWordUser(Map<String, String> param, Observer<SearchKeyWordResponse> observer) {
        getProxy(ApiService.class, observer)
                .searchKeyWordUser(param)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Multipart parts are forwarded as the caller built them; unlike the upload helpers below, no
     * fields are added.
     */
    public void publishBBS(List<MultipartBody.Part> param, Observer<PublishResponse> observer) {
        getProxy(ApiService.class, observer)
                .publishBBS(param)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void uploadImg(LinkedHashMap<String, String> params, Observer<UploadImgResponse> observer) {
        // Writes into the caller's map, so it comes back holding these entries; an existing type,
        // app, mod or key is overwritten in place and keeps its LinkedHashMap position.
        params.put("type", "1");
        params.put("app", "upload");
        params.put("mod", "bbsUploadFileByBase64");
        // The token is put even when empty or null, unlike makeParam.
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        getProxy(ApiService.class, observer)
                .uploadImg(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void uploadHeadIcon (LinkedHashMap<String, String> params, Observer<UploadHeadIconResponse> observer) {
        // Same as uploadImg, including type 1, but with mod avatarUploadFileByBase64.
        params.put("type", "1");
        params.put("app", "upload");
        params.put("mod", "avatarUploadFileByBase64");
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        getProxy(ApiService.class, observer)
                .uploadHeadIcon(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void uploadVideo(LinkedHashMap<String, String> params, Observer<UploadVideoResponse> observer) {
        // Type 2 here versus 1 in uploadImg, with the same app and mod.
        params.put("type", "2");
        params.put("app", "upload");
        params.put("mod", "bbsUploadFileByBase64");
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        getProxy(ApiService.class, observer)
                .uploadVideo(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Like toggle request; params pass through unchanged.
     */
    public void zan(Map<String, String> params, Observer<HeartResponse> observer) {
        getProxy(ApiService.class, observer)
                .zan(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Detail of one post; the post identifier must already be in params.
     */
    public void getBBSDetail(Map<String, String> params, Observer<BBSDetailResponse> observer) {
        getProxy(ApiService.class, observer)
                .getBBSDetail(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Report submission; params pass through unchanged.
     */
    public void report(Map<String, String> params, Observer<ReportResponse> observer) {
        getProxy(ApiService.class, observer)
                .report(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Topics for the home screen; params pass through unchanged.
     */
    public void getHomeTopic(Map<String, String> params, Observer<HomeTopicResponse> observer) {
        getProxy(ApiService.class, observer)
                .getHomeTopic(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Issues the same ApiService.getNewTopic call as getNewTopic below; the two differ only in
     * method name.
     */
    public void getHomeLastTopic(Map<String, String> params, Observer<LastTopicResponse> observer) {
        getProxy(ApiService.class, observer)
                .getNewTopic(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void getNewTopic(Map<String, String> params, Observer<LastTopicResponse> observer) {
        getProxy(ApiService.class, observer)
                .getNewTopic(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Follow request; params pass through unchanged.
     */
    public void follow(Map<String, String> params, Observer<FollowResponse> observer) {
        getProxy(ApiService.class, observer)
                .follow(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Post deletion; params pass through unchanged.
     */
    public void delBBS(Map<String, String> params, Observer<BBSDeleteResponse> observer) {
        getProxy(ApiService.class, observer)
                .delBBS(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Favorite request; params pass through unchanged.
     */
    public void favorite(Map<String, String> params, Observer<FavoriteResponse> observer) {
        getProxy(ApiService.class, observer)
                .favorite(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * The favorites list reuses BBSListResponse rather than a favorites-specific model.
     */
    public void getFavoriteList(Map<String, String> params, Observer<BBSListResponse> observer) {
        getProxy(ApiService.class, observer)
                .getFavoriteList(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Favorited goods, with their own model unlike the post favorites above.
     */
    public void getFavoriteGoodsList(Map<String, String> params, Observer<FavoriteGoodsListResponse> observer) {
        getProxy(ApiService.class, observer)
                .getFavoriteGoodsList(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Favorited stores, the third favorites list alongside posts and goods.
     */
    public void getFavoriteStoreList(Map<String, String> params, Observer<FavoriteStoresListResponse> observer) {
        getProxy(ApiService.class, observer)
                .getFavoriteStoreList(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Goods categories for a personal page; params pass through unchanged.
     */
    public void getPersonalGoodsType(Map<String, String> params, Observer<PersonalGoodsTypeResponse> observer) {
        getProxy(ApiService.class, observer)
                .getPersonalGoodsType(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void getPersonalPics(PersonalPicRequest request, Observer<PersonalPicResponse> observer) {
    }

    /**
     * Goods list for a personal page; params pass through unchanged.
     */
    public void getPersonalGoodsList(Map<String, String> params, Observer<PersonalGoodsResponse> observer) {
        getProxy(ApiService.class, observer)
                .getPersonalGoodsList(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    public void getUnreadCount(Observer<UnReadCountResponse> observer) {
        // Builds its own map instead of taking one: no client entry, and key is put even when no
        // token is stored.
        Map<String, String> param = new HashMap<>();
        param.put("app", "usercenter");
        param.put("mod", "getEverySystemNewNum");
        param.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        getProxy(ApiService.class, observer)
                .getUnreadCount(param)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Shopping cart contents; params pass through unchanged.
     */
    public void getShoppingCarInfo(Map<String, String> params, Observer<ShoppingCarListResponse> observer) {
        getProxy(ApiService.class, observer)
                .getShoppingCarInfo(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * New comment submission; params pass through unchanged.
     */
    public void sendComment(Map<String, String> params, Observer<SendCommentResponse> observer) {
        getProxy(ApiService.class, observer)
                .sendComment(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }


    public void getOrderDetail(OrderDetailRequest request, Observer<OrderDetailResponse> observer) {
    }

    /**
     * Replies under one comment; params pass through unchanged.
     */
    public void getCommentsOfComment(Map<String, String> params, Observer<CommentsOfCommentResponse> observer) {
        getProxy(ApiService.class, observer)
                .getCommentsOfComment(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }


    public void getComments(String pn, String page, String bbs_id, String key, Observer<CommentsResponse> observer) {
        // The map is built here: bbs_id, pn and page go in as given, and the stored token is sent
        // as key.
        Map<String, String> param = new HashMap<>();
        param.put("app", "bbs");
        param.put("mod", "comment_list");
        param.put("bbs_id", bbs_id);
        param.put("pn", pn);
        param.put("page", page);
        param.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());

        getProxy(ApiService.class, observer)
                .getComments(param)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }

    /**
     * Like on a comment, separate from zan for posts.
     */
    public void zanComment(Map<String, String> params, Observer<CommentsZanResponse> observer) {
        getProxy(ApiService.class, observer)
                .zanComment(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }


    /**
     * Comment deletion; params pass through unchanged.
     */
    public void commentDelete(Map<String, String> params, Observer<CommentsDeleteResponse> observer) {
        getProxy(ApiService.class, observer)
                .commentDelete(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }


    /**
     * Takes a request model instead of a map and hands it to ApiService.sendShareInfo unchanged.
     */
    public void sendShareInfo(SendShareInfoRequest request, Observer<SendShareInfoResponse> observer) {
        getProxy(ApiService.class, observer)
                .sendShareInfo(request)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }


    /**
     * Push registration ID upload; params pass through unchanged.
     */
    public void sendJPushID(Map<String, String> params, Observer<SendJPushIDResponse> observer) {
        getProxy(ApiService.class, observer)
                .sendJPushID(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }


    /**
     * Payment parameters go through as given; the reply model PayResponse differs from alipay's
     * ALiPayResponse.
     */
    public void wechatpay(Map<String, String> params, Observer<PayResponse> observer) {
        getProxy(ApiService.class, observer)
                .wechatpay(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }


    /**
     * Same pass-through as wechatpay, with ALiPayResponse as the reply model.
     */
    public void alipay(Map<String, String> params, Observer<ALiPayResponse> observer) {
        getProxy(ApiService.class, observer)
                .alipay(params)
                .compose(IO_TRANSFORMER)
                .subscribe(observer);
    }



    /**
     * 线程切换
     */
    private final ObservableTransformer IO_TRANSFORMER = new ObservableTransformer() {
        // An instance field, so it is set during construction and is ready before any call method
        // runs.
        @Override
        public ObservableSource apply(Observable upstream) {
            // The HTTP call and its disposal run on the IO pool, and onNext, onError and
            // onComplete arrive on the main thread, where CommonObserver touches its dialog and
            // views; onSubscribe still reaches the observer on the thread that called the
            // RetrofitManager method.
            return upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
}
