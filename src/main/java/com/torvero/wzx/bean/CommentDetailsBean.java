/*
 * Holds one reply under a comment: ids of the reply, author, post, parent comment and replied
 * user, plus display name, avatar, content, time and like data.
 * CommentDetailBean.toCommentDetailsBean sets each of these eleven fields, so a field added here
 * must also be copied there, or converted items keep its default.
 */
package com.torvero.wzx.bean;

/** 评论的回复 */
public class CommentDetailsBean {

    /**
     * For an item built by toCommentDetailsBean, id equals commentId.
     */
    private int id;
    private int userId;
    private int postId;
    /*所属评论 id*/
    private int commentId;
    /*回复者 id*/
    private int replyUserId;
    private String headPic = "";
    private String nickName = "";
    /**
     * content has no "" default, unlike headPic and nickName, so it is null until set.
     */
    private String content;
    private long createTime;
    /**
     * likeCount and isLike are separate; setIsLike leaves likeCount unchanged, so a like toggle
     * must update both.
     */
    private int likeCount;
    /*是否点赞*/
    private int isLike;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
