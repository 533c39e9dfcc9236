/*
 * Search screen that shows saved history while the box is empty, requests suggestions for
 * non-empty text, and on submit fetches paged results for a user tab and a content tab. SearchView
 * callbacks drive the flow: text changes call searchKeyWord, submits call searchContent, and the
 * presenter callbacks fill the shared lists and refresh the adapters. A submit runs a refresh that
 * asks for page 1 of both tabs at once. Scrolling to the end of a list asks for the next page of
 * the selected tab only. Flags such as searching, isRefresh and isHistory are shared across these
 * callbacks to block overlapping requests and to track the refresh, and video autoplay in the
 * content list follows scroll state and a mute setting received over EventBus.
 */
package com.jalratra.fanr.module.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.model.SearchKeyWordResponse;
import com.jalratra.core.data.model.SearchResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.VideoVoiceEvent;
import com.jalratra.fanr.module.home.adapter.DiscoverContentAdapter;
import com.jalratra.fanr.module.home.adapter.SearchKeyWordAdapter;
import com.jalratra.fanr.module.home.adapter.SearchUserAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.presenter.SearchInterface;
import com.jalratra.fanr.presenter.SearchKeyWordInterface;
import com.jalratra.fanr.presenter.SearchKeyWordPresenter;
import com.jalratra.fanr.presenter.SearchPresenter;
import com.jalratra.fanr.presenter.SearchUserPresenter;
import com.jalratra.fanr.util.AutoPlayTool;
import com.jalratra.fanr.util.HistoryUtils;
import com.jalratra.fanr.widget.ShareDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements SearchInterface.ISearchView, SearchKeyWordInterface.ISearchKeyWordView {
    /**
     * Tab identifiers whose values are also sent as the last search argument, so USER becomes "1"
     * and CONTENT becomes "2".
     */
    private static final int USER = 1;
    private static final int CONTENT = 2;
    private View searchNormal;
    private RecyclerView keyWordRV;
    private TagFlowLayout mFlowLayout;
    private SearchView mSearchView;
    private TextView search_user, search_content;
    private RecyclerView userRv, contentRv;
    private TextView no_result, no_result_for_content;
    private TextView searchKeywordResult;
    /**
     * Written by whichever list scrolled most recently and read by both lists' idle-scroll checks,
     * so it always holds the last visible position of the list that last moved.
     */
    private int lastVisibleItem;
    private SearchPresenter searchPresenter;
    private SearchUserPresenter searchUserresenter;
    private SearchKeyWordPresenter searchKeyWordPresenter;
    private SearchKeyWordAdapter mSearchKeyWordAdapter;
    private SearchUserAdapter mSearchUserAdapter;
    private DiscoverContentAdapter mDiscoverAdapter;

    private AutoPlayTool autoPlayTool;

    private List<BBSListResponse.DiscoverItem> mBBSList = new ArrayList<>();
    private List<SearchResponse.SearchItem> userInfoList = new ArrayList<>();
    private List<SearchKeyWordResponse.Data> keywordList = new ArrayList<>();

    private List<String> searchHistoryList;
    /**
     * isRefresh marks a submitted search whose two first-page requests are outstanding;
     * isUserRefresh and isContentRefresh mark which reply must clear its old list first; isHistory
     * is set while a tapped history tag is being applied.
     */
    private boolean isRefresh, isHistory, isUserRefresh, isContentRefresh;
    private int selectType = USER;
    /**
     * Next page to request for each tab; each success callback increments its own counter, and a
     * refresh resets both to 1.
     */
    private int userPage = 1, contentPage = 1;
    private int userPageSize = 20, contentPageSize = 8;
    /**
     * Latest non-blank text from onQueryTextChange; submit, paging and suggestion requests all
     * read this rather than the submitted string.
     */
    private String inputString = "";
    /**
     * While set, a new search or suggestion request is dropped; each is cleared in its success or
     * error callback, and searching also in clearRV.
     */
    private boolean searching, searchingKeyword;
    private int refreshCount;
    /**
     * Latest state from VideoVoiceEvent, handed to autoplay whenever the content list's scroll
     * state changes.
     */
    private boolean mute = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_search);
        autoPlayTool = new AutoPlayTool(60, 1);
        //注册event事件，用于接收事件处理
        EventBus.getDefault().register(this);
        // Presenters are built before any view can trigger a request, and initData loads the
        // history list before initView gives it to the flow layout.
        initInterface();
        configTitle();
        initData();
        initView();
    }

    private void initData() {
        // Always returns null-free use here: onQueryTextChange clears and refills this list in
        // place, so it must be a mutable list.
        searchHistoryList = HistoryUtils.getSearchHistory();
    }

    private void initInterface() {
        searchPresenter = new SearchPresenter(this, this);
        searchKeyWordPresenter = new SearchKeyWordPresenter(this, this);
        searchUserresenter = new SearchUserPresenter(this, this);
    }


    private void configTitle() {
        setTitleBarVisibility(false);
    }

    private void initView() {
        searchNormal = findViewById(R.id.search_normal);
        searchKeywordResult = findViewById(R.id.no_keywords_result);
        // History and the search box come first because the query listener uses mFlowLayout; both
        // RecyclerViews must exist before initSearchType, whose selectType call sets their
        // visibility.
        configSearchHis();
        initSearch();
        initSearchUserRV();
        initSearchContentRV();
        initSearchKeyWordRV();
        initSearchType();
        // Besides hiding the empty messages, these calls look up no_result and
        // no_result_for_content, which onClick and the suggestion click use directly.
        configNoResultForUser(false);
        configNoResultForContent(false);
    }

    //关键词
    private void initSearchKeyWordRV() {
        keyWordRV = findViewById(R.id.search_keyword_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        keyWordRV.setLayoutManager(layoutManager);
        mSearchKeyWordAdapter = new SearchKeyWordAdapter(this, keywordList, new ClickInterface.SearchKeyWordInterface() {
            @Override
            public void clickInfo(String keyword) {
                // Hides the suggestions and empty messages and reapplies the current tab, then
                // sets and submits the text, which runs onQueryTextSubmit.
                keyWordRV.setVisibility(View.GONE);
                searchKeywordResult.setVisibility(View.GONE);
                no_result.setVisibility(View.GONE);
                configNoResultForContent(false);
                selectType(selectType);
                mSearchView.setQuery(keyword, true);
            }
        });
        keyWordRV.setAdapter(mSearchKeyWordAdapter);

    }

    private void initSearchUserRV() {
        userRv = findViewById(R.id.search_user_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userRv.setLayoutManager(layoutManager);
        mSearchUserAdapter = new SearchUserAdapter(this, userPageSize, userInfoList, new ClickInterface.SearchUserInterface() {
            @Override
            public void clickInfo(int position) {
                // Opens a web profile page whose URL joins the int passed by the adapter with the
                // stored login token as a query parameter.
                Intent intent = new Intent(SearchActivity.this, BridgeWebActivity.class);
                String url = "https://h5.app.example/user/index/"
                        .concat(position + "")
                        .concat("?token=")
                        .concat(UserPreferences.getInstance(Utils.getContext()).getToken());
                intent.putExtra("url", url);
                SearchActivity.this.startActivity(intent);
            }
        });
        userRv.setAdapter(mSearchUserAdapter);
        userRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the adapter's isFadeTips is true and
                // the last item is visible; searchContent then asks for the selected tab's next
                // page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mSearchUserAdapter.isFadeTips()) {
                    if (lastVisibleItem == (mSearchUserAdapter.getItemCount() - 1)) {
                        searchContent(inputString);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initSearchContentRV() {
        contentRv = findViewById(R.id.search_content_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contentRv.setLayoutManager(layoutManager);
        // Only the picture and share callbacks act; the others are empty, so those taps do nothing
        // on this screen.
        mDiscoverAdapter = new DiscoverContentAdapter(this, mBBSList, "", contentPageSize, new ClickInterface.HomepageInterface() {
            @Override
            public void clickPic(int position, String bbsId) {
                // The post id is passed as a string extra under "bbs_id" for the detail screen.
                Intent intent = new Intent(SearchActivity.this, BBSDetailActivity.class);
                intent.putExtra("bbs_id", bbsId + "");
                startActivity(intent);
            }

            @Override
            public void clickInfo(int position) {

            }

            @Override
            public void clickPlay(String id) {

            }

            @Override
            public void clickFollow(boolean isFollowed, String bbsUserId, int position) {

            }

            @Override
            public void clickZan(String bbsId, int isZan, int zanNumber) {

            }

            @Override
            public void clickComment(String position, String bbsidString, String otheruidString) {

            }

            @Override
            public void clickCollection(String bbsId, int isStar, int isTrack) {

            }

            @Override
            public void clickShare(String title, String describe, String thumb, String username, String nickname, int need_coin, String bbs_id, int isCollection) {
                // The share link is built from bbs_id; all dialog callbacks are empty, so sharing
                // has no follow-up here.
                new ShareDialog(SearchActivity.this, title, describe, thumb, 1, username, nickname,
                        "https://h5.app.example/my/dynamic/".concat(bbs_id + ""), need_coin, bbs_id,
                        new ShareDialog.ShareDialogClickListener() {
                            @Override
                            public void clickAnyShareWay() {

                            }

                            @Override
                            public void generatePosterListener() {

                            }

                            @Override
                            public void unfollowListener() {

                            }

                            @Override
                            public void followListener() {

                            }

                            @Override
                            public void reportListener() {

                            }
                        }).show();

            }

            @Override
            public void showNetTips() {

            }

            @Override
            public void clickMore(String name, String id, String access, String position,
                                  String uid, int isSubscribe, String isMine, int isCollection) {

            }

        });
        mDiscoverAdapter.setFromSearch(true);
        contentRv.setAdapter(mDiscoverAdapter);
        contentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same paging rule as the user list, using the shared lastVisibleItem.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mDiscoverAdapter.isFadeTips()) {
                    if (lastVisibleItem == (mDiscoverAdapter.getItemCount() - 1)) {
                        searchContent(inputString);
                    }
                }
                // Runs on every scroll-state change, not just idle, handing the list and the
                // current mute flag to the autoplay helper.
                autoPlayTool.onActiveWhenNoScrolling(recyclerView, mute);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Every scroll step deactivates playback, so a video only plays again after the
                // next state change.
                autoPlayTool.onScrolledAndDeactivate();
            }
        });
    }

    private void configNoResultForUser(boolean isNo) {
        // Looks the view up on first use, then shows it only when isNo is true.
        if (no_result == null) {
            no_result = findViewById(R.id.no_result_for_user);
        }
        no_result.setVisibility(isNo ? View.VISIBLE : View.GONE);
    }

    private void configNoResultForContent(boolean isNo) {
        if (no_result_for_content == null) {
            no_result_for_content = findViewById(R.id.no_result_for_content);
        }
        no_result_for_content.setVisibility(isNo ? View.VISIBLE : View.GONE);
    }


    private void initSearch() {
        findViewById(R.id.cancel_search).setOnClickListener(this);
        mSearchView = findViewById(R.id.home_search_view);
        // Restyles the SearchView's inner text field and frame, found by their ids inside the
        // widget.
        TextView textView = mSearchView.findViewById(R.id.search_src_text);
        textView.setTextColor(getResources().getColor(R.color.commonTextColorBlack));
        textView.setHintTextColor(getResources().getColor(R.color.commonHintColorGray));
        textView.setTextSize(13);
        View view = mSearchView.findViewById(R.id.search_edit_frame);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = 0;
        view.setLayoutParams(params);
        mSearchView.findViewById(R.id.search_plate).setBackground(null);
        // Replace the cursor drawable through reflection
        try {
            // mCursorDrawableRes is a private TextView field; if it is absent or cannot be set,
            // the exception is printed and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(textView, R.drawable.shape_search_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Saves the submitted text, then searches with inputString; isRefresh makes
                // searchContent refresh both tabs, but if a search is already running the call
                // returns early and isRefresh stays set.
                HistoryUtils.saveSearchHistory(s);
                keyWordRV.setVisibility(View.GONE);
                searchKeywordResult.setVisibility(View.GONE);
                isRefresh = true;
                if (isHistory) {
                    // Clearing the flag lets later typing request suggestions again.
                    isHistory = false;
                }
                searchContent(inputString);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Blank or whitespace-only text returns to the idle view: results cleared, history
                // reloaded from storage so new submits appear, suggestions hidden and emptied.
                if (TextUtils.isEmpty(s.trim())) {
                    clearRV();
                    searchHistoryList.clear();
                    searchHistoryList.addAll(HistoryUtils.getSearchHistory());
                    mFlowLayout.onChanged();
                    searchNormal.setVisibility(View.VISIBLE);
                    keyWordRV.setVisibility(View.GONE);
                    searchKeywordResult.setVisibility(View.GONE);
                    keywordList.clear();
                } else {
                    // Non-blank text is always stored, but a history tap skips the suggestion
                    // request because that tap submits at once.
                    inputString = s;
                    if (!isHistory) {
                        searchKeyWord(inputString);
                    }
                    searchNormal.setVisibility(View.GONE);
                    searchKeywordResult.setVisibility(View.GONE);
                    keyWordRV.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    private void configSearchHis() {
        if (mFlowLayout == null) {
            mFlowLayout = findViewById(R.id.history_search);
        }
        mFlowLayout.setAdapter(new TagAdapter<String>(searchHistoryList) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                // Each history entry is inflated from item_search_history, so that layout's root
                // must be a TextView.
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).
                        inflate(R.layout.item_search_history, mFlowLayout, false);
                tv.setText(o);
                return tv;
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                // Set before setQuery so the change callback skips suggestions; the true argument
                // also submits the query.
                isHistory = true;
                mSearchView.setQuery(searchHistoryList.get(i), true);
                return true;
            }
        });
        // Redraws the tags so the loaded history shows at start.
        mFlowLayout.onChanged();
    }

    private void initSearchType() {
        search_user = findViewById(R.id.search_user);
        search_content = findViewById(R.id.search_content);
        search_user.setOnClickListener(this);
        search_content.setOnClickListener(this);
        selectType(selectType);
    }

    private void selectType(int type) {
        // Only updates the tab views; callers assign the selectType field first.
        search_content.setSelected(type == CONTENT);
        search_user.setSelected(type == USER);
        // setElevation exists from Lollipop on; older versions mark the tab with setSelected
        // alone.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            search_content.setElevation(type == CONTENT ? 5 : 0);
            search_user.setElevation(type == USER ? 5 : 0);
        }
        userRv.setVisibility(type == USER ? View.VISIBLE : View.GONE);
        contentRv.setVisibility(type == CONTENT ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_user:
                selectType = USER;
                no_result_for_content.setVisibility(View.GONE);
                // Switching tabs sends no request; it shows the tab's empty message only when that
                // tab's list holds nothing.
                configNoResultForUser(userInfoList == null || userInfoList.size() == 0);
                selectType(selectType);
                break;
            case R.id.search_content:
                selectType = CONTENT;
                no_result.setVisibility(View.GONE);
                configNoResultForContent(mBBSList == null || mBBSList.size() == 0);
                selectType(selectType);
                break;
            case R.id.cancel_search:
                finish();
                break;
        }
    }

    private void clearRV() {
        // Resetting searching here lets the next search run even if an earlier request never
        // returned.
        searching = false;
        mBBSList.clear();
        mDiscoverAdapter.notifyData(false, mBBSList, false);
        userInfoList.clear();
        mSearchUserAdapter.notifyData(false, userInfoList, false);
    }

    private void searchContent(String content) {
        // Empty content still sets searching, but clearRV resets it right away.
        if (searching) return;
        searching = true;
        if (TextUtils.isEmpty(content)) {
            clearRV();
            return;
        }
        // Example: submitting "cat" asks for page "1" of size 20 with type "1" and page "1" of
        // size 8 with type "2", both with "cat" as name and keyword.
        if (isRefresh) {
            isUserRefresh = true;
            isContentRefresh = true;
            userPage = 1;
            contentPage = 1;
            searchPresenter.search(SearchActivity.this, "1", userPageSize + "", content, content, "1");
            searchPresenter.search(SearchActivity.this, "1", contentPageSize + "", content, content, "2");
        } else {
            int pageNumber;
            int pageSize;
            String userName = "";
            String keyWords = "";
            // Example: with the content tab on page 3, this sends ("3", "8", "", "cat", "2"), so
            // only one of name or keyword is filled.
            if (selectType == USER) {
                pageNumber = userPage;
                pageSize = userPageSize;
                userName = content;
            } else {
                pageNumber = contentPage;
                pageSize = contentPageSize;
                keyWords = content;
            }
            searchPresenter.search(SearchActivity.this, pageNumber + "", pageSize + "", userName, keyWords, selectType + "");
        }
    }

    @Override
    public void searchSuccessful(SearchResponse response) {
        searching = false;
        // On the first reply after a refresh, old items are cleared before the new page is added.
        if (isUserRefresh) {
            isUserRefresh = false;
            countRefresh();
            userInfoList.clear();
        }
        userPage++;
        List<SearchResponse.SearchItem> searchItems = response.getData().getList();
        userInfoList.addAll(searchItems);
        // The empty message shows only while the user tab is selected.
        configNoResultForUser(selectType == USER && (userInfoList == null || userInfoList.size() == 0));
        // The first argument says whether the page came back full: 20 items gives true, 13 gives
        // false.
        mSearchUserAdapter.notifyData(searchItems.size() == userPageSize, userInfoList, userInfoList.size() > 0);
    }


    @Override
    public void searchError(Throwable e) {
        searching = false;
        if (isUserRefresh) {
            isUserRefresh = false;
            countRefresh();
        }
    }

    @Override
    public void searchContentSuccessful(BBSListResponse response) {
        searching = false;
        if (isContentRefresh) {
            isContentRefresh = false;
            countRefresh();
            mBBSList.clear();
        }
        contentPage++;
        List<BBSListResponse.DiscoverItem> searchItems = response.getData().getBbsList();
        mBBSList.addAll(searchItems);
        // The empty message shows only while the content tab is selected.
        configNoResultForContent(selectType == CONTENT && (mBBSList == null || mBBSList.size() == 0));
        // With a page size of 8, a full page of 8 gives true and 5 gives false.
        mDiscoverAdapter.notifyData(searchItems.size() == contentPageSize, mBBSList, mBBSList.size() > 0);
    }

    @Override
    public void searchContentError(Throwable e) {
        searching = false;
        if (isContentRefresh) {
            isContentRefresh = false;
            countRefresh();
        }
    }


    // A refresh ends once both the user and the content request have returned
    private void countRefresh() {
        // Outside a refresh this does nothing; during one, the first reply makes refreshCount 1
        // and the second makes it 2, which clears isRefresh so later searchContent calls page one
        // tab.
        if (isRefresh) {
            refreshCount++;
            if (refreshCount == 2) {
                isRefresh = false;
                refreshCount = 0;
            }
        }
    }


    private void searchKeyWord(String keyWord) {
        // A request made while another is outstanding is dropped, not queued.
        if (searchingKeyword) return;
        searchingKeyword = true;
        // The user tab asks the user presenter for names; the content tab asks the keyword
        // presenter.
        if (selectType == USER) {
            searchUserresenter.searchUser(this, keyWord);
            return;
        }
        searchKeyWordPresenter.search(this, keyWord);
    }

    @Override
    public void searchKeyWordSuccessful(SearchKeyWordResponse response) {
        searchingKeyword = false;
        keywordList.clear();
        // The list is chosen by the tab selected when the reply arrives.
        if (selectType == USER) {
            keywordList.addAll(response.getData());
        } else {
            keywordList.addAll(response.getBBsData());
        }
        // The current input is passed along with the refreshed list.
        mSearchKeyWordAdapter.notifyData(inputString);
        // An empty reply shows the no-keywords message; any entries hide it.
        if (keywordList.size() == 0) {
            searchKeywordResult.setVisibility(View.VISIBLE);
        } else {
            searchKeywordResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void searchKeyWordError(Throwable e) {
        // Only the flag is cleared; the list keeps the previous suggestions.
        searchingKeyword = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoVoiceEvent event) {
        mute = event.isMute();
        mDiscoverAdapter.setMute(mute);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the autoplay helper react when the screen is paused.
        autoPlayTool.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        autoPlayTool.onDestroy();
        // Pairs with the register call in onCreate so this activity stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
