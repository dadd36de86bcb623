/*
 * Holds one list entry that adds post, media, live-stream, question-and-answer and course fields
 * to the question fields it inherits, and carries them across Android Parcels. writeToParcel and
 * the Parcel constructor handle the same fields in the same order, with matching read and write
 * calls, including a nested HomeBean in post. Adding, removing or reordering a field must be done
 * in both, or each later field is read from the wrong bytes. The like, collect and free getters
 * rebuild their SelectBean from a 0/1 int flag on every read. Several other getters replace a
 * missing value with an empty string, the entry's own id or a new empty HomeBean.
 */
package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytevia.just.bean.SelectBean;

public class HomeBean extends QuestionBean implements Parcelable {

    /**
     * String fields start as empty strings, so their getters return "" on a freshly built object;
     * a null passed to a setter or read back from a Parcel still comes through as null.
     */
    private String headPic = "";
    private int likeCount;
    private int commentCount;
    private String nickName = "";
    private int type;
    private String title = "";
    private int userId;
    private int shareCount;
    private int parentId;
    /*是否收藏*/
    private int isCollect;
    /*是否点赞*/
    private int isLike;
    /*是否免费*/
    private int isFee;
    /*视频地址*/
    private String url = "";
    /*视频封面*/
    private String thumbnailUrl = "";
    private int purchaseNum;

    /**
     * Cached SelectBean for the like state; getLike replaces it on each call, so a value given to
     * setLike is passed into SelectBean.getSelectBean on the next read rather than returned as is.
     */
    private SelectBean like;

    public SelectBean getLike() {
        // The int flag is the source of truth: the cached object and whether isLike equals 1 go to
        // getSelectBean, and its result becomes the new cached value. For example, isLike 1 passes
        // true and isLike 0 or 2 passes false.
        like = SelectBean.getSelectBean(like, isLike == 1);
        return like;
    }

    private SelectBean collect;

    public SelectBean getCollect() {
        // Same rebuild as getLike, driven by isCollect equal to 1.
        collect = SelectBean.getSelectBean(collect, isCollect == 1);
        return collect;
    }

    private SelectBean free;

    public SelectBean getFree() {
        // Same rebuild as getLike, driven by isFee equal to 1.
        free = SelectBean.getSelectBean(free, isFee == 1);
        return free;
    }

    public HomeBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The implicit super() runs the
     * no-argument QuestionBean constructor, not QuestionBean(Parcel), so the inherited fields are
     * read here by name, in this class's own order.
     */
    protected HomeBean(Parcel in) {
        pushUrl = in.readString();
        pullUrl = in.readString();
        lookBackPrice = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        answer = in.readString();
        answerId = in.readInt();
        questionCreateTime = in.readLong();
        id = in.readInt();
        isShow = in.readInt();
        question = in.readString();
        questionerId = in.readInt();
        questionerHeadPic = in.readString();
        questionerNickName = in.readString();
        // Each SelectBean is read with its own class loader; a null written by writeParcelable
        // comes back as null, and the getters rebuild it from the int flags read further down.
        like = in.readParcelable(SelectBean.class.getClassLoader());
        collect = in.readParcelable(SelectBean.class.getClassLoader());
        free = in.readParcelable(SelectBean.class.getClassLoader());
        commentCount = in.readInt();
        content = in.readString();
        createTime = in.readLong();
        headPic = in.readString();
        isFee = in.readInt();
        isCollect = in.readInt();
        isLike = in.readInt();
        likeCount = in.readInt();
        nickName = in.readString();
        parentId = in.readInt();
        // The nested post is another full HomeBean read recursively through this constructor; a
        // null post reads back as null, and getPost then hides it.
        post = in.readParcelable(HomeBean.class.getClassLoader());
        shareCount = in.readInt();
        title = in.readString();
        type = in.readInt();
        url = in.readString();
        questionUrl = in.readString();
        answerUrl = in.readString();
        thumbnailUrl = in.readString();
        userId = in.readInt();
        playTime = in.readInt();
        viewCount = in.readInt();
        aPictureUrl = in.readString();
        aggrType = in.readInt();
        teacherId = in.readInt();
        qDes = in.readString();
        qPictureUrl = in.readString();
        skillFiled = in.readString();
        aDes = in.readString();
        num = in.readInt();
        isServe = in.readInt();
        price = in.readDouble();
        postAuth = in.readInt();
        useCrowd = in.readString();
        learnNum = in.readInt();
        size = in.readDouble();
        extraUrl = in.readString();
        extraUrl1 = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild HomeBean objects and arrays from a Parcel; it
     * hides QuestionBean.CREATOR, so a HomeBean is restored with all its fields only through this
     * one.
     */
    public static final Creator<HomeBean> CREATOR = new Creator<HomeBean>() {
        @Override
        public HomeBean createFromParcel(Parcel in) {
            return new HomeBean(in);
        }

        @Override
        public HomeBean[] newArray(int size) {
            return new HomeBean[size];
        }
    };

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    /*直播源*/
    private String pushUrl, pullUrl;

    public int getLookBackPrice() {
        return lookBackPrice;
    }

    public void setLookBackPrice(int lookBackPrice) {
        this.lookBackPrice = lookBackPrice;
    }

    private int lookBackPrice;
    /*直播开始时间*/
    private long startTime;
    /*直播结束时间*/
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPurchaseNum() {
        return purchaseNum;
    }

    public void setPurchaseNum(int purchaseNum) {
        this.purchaseNum = purchaseNum;
    }

    private String extraUrl1;

    public String getExtraUrl1() {
        return extraUrl1;
    }

    public void setExtraUrl1(String extraUrl1) {
        this.extraUrl1 = extraUrl1;
    }

    private String extraUrl;

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    private double size;

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    private int learnNum;

    public int getLearnNum() {
        return learnNum;
    }

    public void setLearnNum(int learnNum) {
        this.learnNum = learnNum;
    }

    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    private int isServe;

    public int getIsServe() {
        return isServe;
    }

    public void setIsServe(int isServe) {
        this.isServe = isServe;
    }

    private String useCrowd;

    public String getUseCrowd() {
        // A null value is replaced with "" and stored, so later reads and writeToParcel both see
        // the empty string.
        if (useCrowd == null)
            useCrowd = "";
        return useCrowd;
    }

    public void setUseCrowd(String useCrowd) {
        this.useCrowd = useCrowd;
    }

    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    private int postAuth;

    public int getPostAuth() {
        return postAuth;
    }

    public void setPostAuth(int postAuth) {
        this.postAuth = postAuth;
     }

    public void setLike(SelectBean like) {
        this.like = like;
    }

    public void setCollect(SelectBean collect) {
        this.collect = collect;
    }

    public void setFree(SelectBean free) {
        this.free = free;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /*问题文件地址*/
    private String questionUrl = "";

    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    /*解答文件地址*/
    private String answerUrl = "";

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /*音频播放时长*/
    private int playTime;

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }


    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    private String content;

    public String getContent() {
        // Returns "" for null but leaves the field null, so writeToParcel still writes null.
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getIsFee() {
        return isFee;
    }

    public void setIsFee(int isFee) {
        this.isFee = isFee;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getParentId() {
        // Falls back to the entry's own id when no positive parent is set; for example parentId 0
        // with id 42 returns 42, while parentId 7 returns 7.
        return parentId <= 0 ? id : parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    private HomeBean post;

    public HomeBean getPost() {
        // The empty HomeBean made for a null post is not stored, so each call returns a new object
        // and values set on it are lost once it is dropped.
        return post == null ? new HomeBean() : post;
    }

    public void setPost(HomeBean post) {
        this.post = post;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getTitle() {
        if (type == 7) {
            return title;
        } else {
            return title;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private int viewCount;

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /*列表条目类型：有提问者时为-1，aggrType为3时为10，否则为type*/
    public int getTypeAdapter() {
        // The checks run in order, so questionerId 5 with aggrType 3 gives -1, not 10; only
        // questionerId 0 with aggrType 3 gives 10.
        if (questionerId != 0)
            return -1;
        if (aggrType == 3)
            return 10;
        return type;
    }

    /*回答图片*/
    private String aPictureUrl;

    public String getaPictureUrl() {
        return aPictureUrl;
    }

    public void setaPictureUrl(String aPictureUrl) {
        this.aPictureUrl = aPictureUrl;
    }

    /*用户问答数据*/
    /*问答模式*/
    private int aggrType;

    public int getAggrType() {
        return aggrType;
    }

    public void setAggrType(int aggrType) {
        this.aggrType = aggrType;
    }

    /*老师id*/
    private int teacherId;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    private String qDes;

    public String getqDes() {
        // String concatenation adds the "Q：" prefix to every result, so a null qDes reads as
        // "Q：null" and an empty one as just the prefix.
        return "Q：" + qDes;
    }

    public void setqDes(String qDes) {
        this.qDes = qDes;
    }

    /*问题图片*/
    private String qPictureUrl;

    public String getqPictureUrl() {
        return qPictureUrl;
    }

    public void setqPictureUrl(String qPictureUrl) {
        this.qPictureUrl = qPictureUrl;
    }

    /*擅长领域*/
    private String skillFiled;

    public String getSkillFiled() {
        return skillFiled;
    }

    public void setSkillFiled(String skillFiled) {
        this.skillFiled = skillFiled;
    }

    private String aDes;

    public String getaDes() {
        // Same prefixing as getqDes, with "A：".
        return "A：" + aDes;
    }

    public void setaDes(String aDes) {
        this.aDes = aDes;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the HomeBean(Parcel) constructor field by field, with
        // the same type for each.
        dest.writeString(pushUrl);
        dest.writeString(pullUrl);
        dest.writeInt(lookBackPrice);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(answer);
        dest.writeInt(answerId);
        dest.writeLong(questionCreateTime);
        dest.writeInt(id);
        dest.writeInt(isShow);
        dest.writeString(question);
        dest.writeInt(questionerId);
        dest.writeString(questionerHeadPic);
        dest.writeString(questionerNickName);
        // The cached SelectBean is written as it stands, null if its getter was never called; the
        // receiving side rebuilds it from isLike, isCollect and isFee on the next getter call.
        dest.writeParcelable(like, flags);
        dest.writeParcelable(collect, flags);
        dest.writeParcelable(free, flags);
        dest.writeInt(commentCount);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeString(headPic);
        dest.writeInt(isFee);
        dest.writeInt(isCollect);
        dest.writeInt(isLike);
        dest.writeInt(likeCount);
        dest.writeString(nickName);
        dest.writeInt(parentId);
        // Writes the nested post recursively with the same flags, so a chain of posts is written
        // in full; a null post is written as a null marker.
        dest.writeParcelable(post, flags);
        dest.writeInt(shareCount);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(questionUrl);
        dest.writeString(answerUrl);
        dest.writeString(thumbnailUrl);
        dest.writeInt(userId);
        dest.writeInt(playTime);
        dest.writeInt(viewCount);
        dest.writeString(aPictureUrl);
        dest.writeInt(aggrType);
        dest.writeInt(teacherId);
        dest.writeString(qDes);
        dest.writeString(qPictureUrl);
        dest.writeString(skillFiled);
        dest.writeString(aDes);
        dest.writeInt(num);
        dest.writeInt(isServe);
        dest.writeDouble(price);
        dest.writeInt(postAuth);
        dest.writeString(useCrowd);
        dest.writeInt(learnNum);
        dest.writeDouble(size);
        dest.writeString(extraUrl);
        dest.writeString(extraUrl1);
    }
}
