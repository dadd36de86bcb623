/*
 * Holds one message entry with sender, receiver, target, text and picture fields, and implements
 * Parcelable so it can be written to and rebuilt from an android.os.Parcel. writeToParcel writes
 * seven ints, two longs, six strings and then top as one byte, and the Parcel constructor reads
 * them back in exactly that order. Adding, removing or reordering a field needs the same change in
 * both places, or every later field is read from the wrong position.
 */
package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 通知消息（系统消息、通知、私信） */
public class NotifyBean implements Parcelable {

    private int id;
    /*1 系统消息 2 通知 3 私信*/
    private int type;
    /*通知操作类型*/
    private int action;
    /*0 未读*/
    private int isRead;
    /**
     * senderId and receiverId are plain ints, 0 until set or read from a Parcel.
     */
    private int senderId;
    private int receiverId;
    /*发送者类型 2 行家*/
    private int userType;
    /*通知指向的目标 id*/
    private long target;
    private long createTime;
    /**
     * The "" defaults only affect new objects; a Parcel round trip restores whatever was written,
     * so a null title comes back null.
     */
    private String title = "";
    private String content;
    private String headPic = "";
    private String nickName = "";
    private String pictureUrl;
    private String answerUrl;
    /*本地置顶状态*/
    private boolean top;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * target is written with writeLong and read with readLong; changing its type means changing
     * both calls.
     */
    public long getTarget() {
        return target;
    }

    public void setTarget(long target) {
        this.target = target;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    /**
     * isTop and getTop both return top, so either accessor name works for callers.
     */
    public boolean isTop() {
        return top;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public NotifyBean() {
    }

    /**
     * Called from CREATOR.createFromParcel; it reads in writeToParcel's order.
     */
    protected NotifyBean(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.action = in.readInt();
        this.isRead = in.readInt();
        this.senderId = in.readInt();
        this.receiverId = in.readInt();
        this.userType = in.readInt();
        this.target = in.readLong();
        this.createTime = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.headPic = in.readString();
        this.nickName = in.readString();
        this.pictureUrl = in.readString();
        this.answerUrl = in.readString();
        // Any nonzero byte means true; writeToParcel writes 1 or 0.
        this.top = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * flags is ignored; the output is the same for every flag value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeInt(this.action);
        dest.writeInt(this.isRead);
        dest.writeInt(this.senderId);
        dest.writeInt(this.receiverId);
        dest.writeInt(this.userType);
        dest.writeLong(this.target);
        dest.writeLong(this.createTime);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.headPic);
        dest.writeString(this.nickName);
        dest.writeString(this.pictureUrl);
        dest.writeString(this.answerUrl);
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
    }

    /**
     * Android requires a public static field named CREATOR on each Parcelable; renaming it breaks
     * unparceling.
     */
    public static final Creator<NotifyBean> CREATOR = new Creator<NotifyBean>() {
        @Override
        public NotifyBean createFromParcel(Parcel source) {
            return new NotifyBean(source);
        }

        @Override
        public NotifyBean[] newArray(int size) {
            // Returns an array of the given size filled with nulls.
            return new NotifyBean[size];
        }
    };
}
