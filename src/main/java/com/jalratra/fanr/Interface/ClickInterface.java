/*
 * Holds only nested callback interfaces, so each adapter or view depends on one small interface
 * while the hosting page supplies the behaviour. Some methods are overloads that differ only by
 * parameter types, namely bbscommentLongClick and commentsItemClick, and an implementer must
 * provide every form. Ids arrive in mixed types, int in some callbacks and String in others, so
 * hosts may need to convert them.
 */
package com.jalratra.fanr.Interface;

import com.jalratra.core.data.model.CommentsResponse;

/**
 * 点击回调接口集合：列表、详情、评论、搜索、话题、发布和个人中心的条目把点击交给宿主页面处理。
 */
public interface ClickInterface {

    /**
     * 首页信息流（推荐、关注、搜索结果）中一条帖子的点击
     */
    interface HomepageInterface {
        //点赞，status 1 点赞 2 取消
        void clickZan(String bbsId, int status, int position);

        //点击用户信息
        void clickInfo(int userId);

        //点击图片或整条帖子，打开详情
        void clickPic(int position, String bbsId);

        //分享
        void clickShare(String bbsId, String authorId, String follow, String name, String content,
                        int type, String imgUrl, int position);

        //收藏，status 1 收藏 2 取消
        void clickCollection(String bbsId, int status, int position);

        //关注，isFollow 当前是否已关注
        void clickFollow(boolean isFollow, String userId, int position);

        //评论
        void clickComment(String bbsId, String authorId, String commentNum);

        //更多（自己的或已关注的帖子）
        void clickMore(String bbsId, String authorId, String follow, String name, String content,
                       int type, String imgUrl, int position);

        //播放视频
        void clickPlay(String videoUrl);

        //非 Wi-Fi 播放提示
        void showNetTips();
    }

    /**
     * 帖子图片页的点击
     */
    interface BBSDetailClickInterface {
        //点击商品标签
        void clickGoods(String goodsId);

        //点击图片
        void clickPic(int position);
    }

    /**
     * 帖子详情商品列表的点击
     */
    interface BBSDetialClickInterface {
        /**
         * The goods id arrives here as an int, whereas BBSDetailClickInterface.clickGoods passes
         * it as a String.
         */
        void bbsDetialGoodClick(int goodId);
    }

    /**
     * 评论和回复列表的点击
     */
    interface BBSDetialCommentsClickInterface {
        //查看全部回复
        void allReplyCommentsClick(CommentsResponse.Comment comment, String content, String commentsId, int position);

        //评论点赞
        void bbsCommentsZan(int zan, String commentsId, int position);

        //回复点赞
        void bbsCommentsZanNew(String commentF, int commentState, String commentsId, int position);

        //点击评论，回复它
        void bbscomment(String content, String commentsId, String name);

        //长按评论
        void bbscommentLongClick(CommentsResponse.Comment comment);

        //长按回复
        void bbscommentLongClick(String commentId, CommentsResponse.ChildData childData);

        //点击回复条目
        void commentsItemClick(String bbsId, String commentsId, String name);

        //点击评论条目
        void commentsItemClick(int commentId);

        //跳转个人详情页
        void userInfoClick(int userId);
    }

    /**
     * 查看全部评论
     */
    interface AllCommentsClickInterface {
        /**
         * Takes no arguments, so the host must already know which post the comments belong to.
         */
        void allCommentsClickInterface();
    }

    /**
     * 搜索联想词的点击
     */
    interface SearchKeyWordInterface {
        /**
         * Hands back the chosen suggestion text itself rather than an id.
         */
        void clickInfo(String keyword);
    }

    /**
     * 搜索用户结果的点击
     */
    interface SearchUserInterface {
        /**
         * The user id is an int, as in HomepageInterface.clickInfo.
         */
        void clickInfo(int userId);
    }

    /**
     * 话题详情帖子条目的点击
     */
    interface TopicDetailItemClickInterface {
        /**
         * Opening a post needs only its id; no list position is passed, unlike clickZan.
         */
        void clickPic(String bbsId);

        //点赞，type 1 点赞 2 取消
        void clickZan(String bbsId, int type, int position);
    }

    /**
     * 发布页图片的删除
     */
    interface PublishClickInterface {
        /**
         * The position is an index into the publish page's picture list; the host decides how to
         * remove it.
         */
        void publishItemDeleter(int position);
    }

    /**
     * 个人中心条目（帖子、商品、店铺）的点击
     */
    interface UserCenterItemClickInterface {
        /**
         * One String id serves posts, goods and shops alike, so the host must know which tab it
         * came from.
         */
        void clickPic(String id);
    }

    /**
     * 选择位置
     */
    interface LocationChooseInterface {
        /**
         * Only the address text is passed back, with no coordinates.
         */
        void chooseLocationItem(String address);
    }

    /**
     * 选择商品
     */
    interface ChooseClickInterface {
        /**
         * The title and goods id come back together, so the host need not look up the title.
         */
        void chooseProductItem(String title, int goodsId);
    }
}
