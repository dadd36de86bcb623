/*
 * Holds one saved draft as a Parcelable: text, picture and stream URLs, prices, times and ids,
 * with a getter and setter for most fields. Several string getters turn null or empty values into
 * "". When type is 10, getContent and getTitle build their text from the question fields.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, or values
 * land in the wrong fields.
 */
package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DraftsBean implements Parcelable {

    private int type;
    private String url;
    private String extraUrl;
    private String extraUrl1;
    private String aDes;
    private String aPictureUrl;
    private String qDes;
    private String qPictureUrl;
    private String skillFiled;
    private String content;
    private int num;
    private int price;
    private String useCrowd;
    private String thumbnailUrl;
    private int postAuth;
    private int isServe;
    private int parentId;
    private String pullUrl;
    /**
     * This field is public, so code that reads it directly skips the type-10 prefix and the
     * null-to-"" handling in getTitle.
     */
    public String title;
    private long createTime;
    private int id;
    private long playTime;
    private int userId;
    private int isFee;
    private String pushUrl;
    private int lookBackPrice;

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

    public int getLookBackPrice() {
        return lookBackPrice;
    }

    public void setLookBackPrice(int lookBackPrice) {
        this.lookBackPrice = lookBackPrice;
    }

    private long startTime;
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

    public String getExtraUrl1() {
        return extraUrl1;
    }

    public void setExtraUrl1(String extraUrl1) {
        this.extraUrl1 = extraUrl1;
    }

    public DraftsBean() {
    }

    /**
     * The read order starts with pushUrl and ends with extraUrl1, matching writeToParcel line for
     * line. A new field must be added at the same spot in both methods.
     */
    protected DraftsBean(Parcel in) {
        this.pushUrl = in.readString();
        this.pullUrl = in.readString();
        this.lookBackPrice = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.aDes = in.readString();
        this.aPictureUrl = in.readString();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.id = in.readInt();
        this.isFee = in.readInt();
        this.parentId = in.readInt();
        this.playTime = in.readLong();
        this.qDes = in.readString();
        this.qPictureUrl = in.readString();
        this.skillFiled = in.readString();
        this.thumbnailUrl = in.readString();
        this.title = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.useCrowd = in.readString();
        this.userId = in.readInt();
        this.num = in.readInt();
        this.price = in.readInt();
        this.postAuth = in.readInt();
        this.isServe = in.readInt();
        this.extraUrl = in.readString();
        this.extraUrl1 = in.readString();

    }

    /**
     * Strings are written with writeString, which keeps null, so a round trip brings null fields
     * back as null; the getters then decide whether to show "".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pushUrl);
        dest.writeString(this.pullUrl);
        dest.writeInt(this.lookBackPrice);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.aDes);
        dest.writeString(this.aPictureUrl);
        dest.writeString(this.content);

        dest.writeLong(this.createTime);
        dest.writeInt(this.id);
        dest.writeInt(this.isFee);
        dest.writeInt(this.parentId);
        dest.writeLong(this.playTime);
        dest.writeString(this.qDes);
        dest.writeString(this.qPictureUrl);
        dest.writeString(this.skillFiled);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.useCrowd);
        dest.writeInt(this.userId);
        dest.writeInt(this.num);
        dest.writeInt(this.price);
        dest.writeInt(this.postAuth);
        dest.writeInt(this.isServe);
        dest.writeString(this.extraUrl);
        dest.writeString(this.extraUrl1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a DraftsBean from a Parcel through the protected constructor
     * and to make typed arrays of it.
     */
    public static final Parcelable.Creator<DraftsBean> CREATOR = new Parcelable.Creator<DraftsBean>() {
        @Override
        public DraftsBean createFromParcel(Parcel source) {
            return new DraftsBean(source);
        }

        @Override
        public DraftsBean[] newArray(int size) {
            return new DraftsBean[size];
        }
    };

    public String getContent() {
        // type 10 is a question
        if (type == 10) {
            // This reads the raw qDes field, not getqDes, so a null qDes gives "Q: null"; qDes
            // "Why?" gives "Q: Why?".
            return "Q: "+qDes;
        }
        return content;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsFee() {
        return isFee;
    }

    public void setIsFee(int isFee) {
        this.isFee = isFee;
    }

    /**
     * For type 10 the raw skillFiled and title are joined, so skillFiled "Math" and title "Limits"
     * give "【Math】Limits". A null part shows up as "null" rather than being dropped.
     */
    public String getTitle() {
        if (type == 10) {
            return "【"+skillFiled+"】"+title;
        }
        // For any other type, a null or empty title becomes "", so callers never get null from
        // this branch.
        return TextUtils.isEmpty(title)?"":title;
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

    public String getThumbnailUrl() {
        // The thumbnail, answer and question text, picture and skillFiled getters all go through
        // cover2NotNull. getUrl, getExtraUrl, getUseCrowd, getPushUrl and getPullUrl return the
        // raw value and can return null.
        return cover2NotNull(thumbnailUrl);
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * The primitive playTime is boxed into a Long here, so the result is never null.
     */
    public Long getPlayTime() {
        return playTime;
    }

    /**
     * The Long argument is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setPlayTime(Long playTime) {
        this.playTime = playTime;
    }

    public String getaDes() {
        return cover2NotNull(aDes);
    }

    public void setaDes(String aDes) {
        this.aDes = aDes;
    }

    public String getaPictureUrl() {
        return cover2NotNull(aPictureUrl);
    }

    public void setaPictureUrl(String aPictureUrl) {
        this.aPictureUrl = aPictureUrl;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Calls with a primitive long pick this overload rather than the Long one above.
     */
    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public String getqDes() {
        return cover2NotNull(qDes);
    }

    public void setqDes(String qDes) {
        this.qDes = qDes;
    }

    public String getqPictureUrl() {
        return cover2NotNull(qPictureUrl);
    }

    public void setqPictureUrl(String qPictureUrl) {
        this.qPictureUrl = qPictureUrl;
    }

    public String getSkillFiled() {
        return cover2NotNull(skillFiled);
    }

    public void setSkillFiled(String skillFiled) {
        this.skillFiled = skillFiled;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so either one becomes "";
     * any other value, including whitespace only, is returned unchanged.
     */
    private String cover2NotNull(String def) {
        return TextUtils.isEmpty(def) ? "" : def;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUseCrowd() {
        return useCrowd;
    }

    public void setUseCrowd(String useCrowd) {
        this.useCrowd = useCrowd;
    }

    public int getPostAuth() {
        return postAuth;
    }

    public void setPostAuth(int postAuth) {
        this.postAuth = postAuth;
    }

    public int getIsServe() {
        return isServe;
    }

    public void setIsServe(int isServe) {
        this.isServe = isServe;
    }
}
