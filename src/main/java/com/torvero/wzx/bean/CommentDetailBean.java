/*
 * Extends CommentBean with a list of replies, and toCommentDetailsBean turns the comment itself
 * into a CommentDetailsBean, the same type as its replies.
 */
package com.torvero.wzx.bean;

import java.util.ArrayList;

/** 评论详情：评论本身及其回复列表 */
public class CommentDetailBean extends CommentBean {

    /*回复列表*/
    private ArrayList<CommentDetailsBean> comments;

    /**
     * comments is null until setComments runs.
     */
    public ArrayList<CommentDetailsBean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentDetailsBean> comments) {
        this.comments = comments;
    }

    /**
     * 把评论本身转换成回复列表的头部数据，回复它即回复该评论
     */
    public CommentDetailsBean toCommentDetailsBean() {
        CommentDetailsBean bean = new CommentDetailsBean();
        bean.setId(getId());
        bean.setUserId(getUserId());
        bean.setPostId(getPostId());
        // commentId and id both take this comment's id, and replyUserId takes its own userId, so
        // the produced item points at itself.
        bean.setCommentId(getId());
        bean.setReplyUserId(getUserId());
        bean.setHeadPic(getHeadPic());
        bean.setNickName(getNickName());
        bean.setContent(getContent());
        bean.setCreateTime(getCreateTime());
        bean.setLikeCount(getLikeCount());
        bean.setIsLike(getIsLike());
        return bean;
    }
}
