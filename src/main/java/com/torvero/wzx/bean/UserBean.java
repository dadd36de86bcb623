/*
 * Holds a user's profile, counters, balances and relation flags, and carries them between Android
 * components as a Parcelable built on AdditionalBean. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order, after the parent's part, and CREATOR calls that
 * constructor to rebuild an instance. The four relation getters rebuild their SelectBean from an
 * int flag on every call and store the result. getTeacher exposes the stored teacher only for type
 * 2, and some getters turn null or empty strings into an empty string.
 */
package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cytevia.just.bean.SelectBean;

public class UserBean extends AdditionalBean {
    private int careCount;
    private int caredCount;
    private long createTime;
    /**
     * Strings start empty, but a setter or a parcel round trip can still leave them null, which is
     * why getHeadPic and getToken guard their values.
     */
    private String des = "";
    private String headPic = "";
    private int id;
    private double money;
    private String nickName = "";
    private String phone = "";
    private int sex;
    private int status;
    private String token = "";
    private int type;
    private String qrcode = "";

    private TeacherBean teacher;
    /**
     * getCare and getBlack treat only 1 as set, while getSubscription and getCommunicate treat any
     * non-zero value as set.
     */
    private int isCare;
    private int isBlack;
    private int isBlack1;
    private int isSubscription;
    private int isCommunicate;
    private int isCommunicate1;
    private double rewardPoints;//打赏积分
    private double iosMoney;//ios余额

    /**
     * These cached beans are overwritten by their getters from the matching int flag.
     */
    private SelectBean care;
    private SelectBean black;
    private SelectBean subscription;
    private SelectBean communicate;
    public double getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(double rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public UserBean() {

    }
    /**
     * Fields are read in exactly the order writeToParcel wrote them, starting with the parent's
     * part. iosMoney and rewardPoints come right after money rather than in declaration order, so
     * adding or moving a field means changing both methods together, or every later value shifts.
     */
    protected UserBean(Parcel in) {
        super(in);
        careCount = in.readInt();
        caredCount = in.readInt();
        createTime = in.readLong();
        des = in.readString();
        headPic = in.readString();
        id = in.readInt();
        money = in.readDouble();
        iosMoney = in.readDouble();
        rewardPoints = in.readDouble();
        nickName = in.readString();
        phone = in.readString();
        sex = in.readInt();
        status = in.readInt();
        token = in.readString();
        type = in.readInt();
        qrcode = in.readString();
        // A null teacher written by writeParcelable comes back as null here, and the class loader
        // lets the nested bean be rebuilt.
        teacher = in.readParcelable(TeacherBean.class.getClassLoader());
        isCare = in.readInt();
        isBlack = in.readInt();
        isBlack1 = in.readInt();
        isSubscription = in.readInt();
        isCommunicate = in.readInt();
        isCommunicate1 = in.readInt();
        care = in.readParcelable(SelectBean.class.getClassLoader());
        black = in.readParcelable(SelectBean.class.getClassLoader());
        subscription = in.readParcelable(SelectBean.class.getClassLoader());
        communicate = in.readParcelable(SelectBean.class.getClassLoader());
    }

    public SelectBean getSubscription() {
        // Whatever SelectBean.getSelectBean returns replaces the stored bean, so a bean given
        // elsewhere is still passed through it on each read. A flag of 2 counts as true here.
        subscription = SelectBean.getSelectBean(subscription, isSubscription != 0);
        return subscription;
    }

    public SelectBean getCommunicate() {
        communicate = SelectBean.getSelectBean(communicate, isCommunicate != 0);
        return communicate;
    }

    public SelectBean getCare() {
        // Only exactly 1 counts, so isCare of 2 gives false.
        care = SelectBean.getSelectBean(care, isCare == 1);
        return care;
    }

    public SelectBean getBlack() {
        black = SelectBean.getSelectBean(black, isBlack == 1);
        return black;
    }

    /**
     * With type 2 and a stored teacher, the same object is returned. Otherwise each call returns a
     * new empty TeacherBean, so changes to it are lost unless passed to setTeacher; type 1 with a
     * teacher set still yields a fresh bean.
     */
    public TeacherBean getTeacher() {
        if (teacher != null && type == 2){
            return teacher;
        }
        return new TeacherBean();
    }

    public void setTeacher(TeacherBean teacher) {
        this.teacher = teacher;
    }

    public int getCareCount() {
        return careCount;
    }

    public void setCareCount(int careCount) {
        this.careCount = careCount;
    }

    public int getCaredCount() {
        return caredCount;
    }

    public void setCaredCount(int caredCount) {
        this.caredCount = caredCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getHeadPic() {
        // Null becomes empty so callers can use the result without a null check.
        return headPic == null ? "": headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public int getIsCommunicate1() {
        return isCommunicate1;
    }

    public void setIsCommunicate1(int isCommunicate1) {
        this.isCommunicate1 = isCommunicate1;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        // TextUtils.isEmpty covers both null and an empty string, and either case returns empty.
        return TextUtils.isEmpty(token)? "":token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setCare(SelectBean care) {
        this.care = care;
    }
    public void setBlack(SelectBean black) {
        this.black = black;
    }


    /**
     * isBlack1 is stored and parcelled apart from isBlack, and getBlack reads only isBlack.
     */
    public int getIsBlack1() {
        return isBlack1;
    }

    public void setIsBlack1(int isBlack1) {
        this.isBlack1 = isBlack1;
    }

    public double getIosMoney() {
        return iosMoney;
    }

    public void setIosMoney(double iosMoney) {
        this.iosMoney = iosMoney;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must be written first because the Parcel constructor calls super(in)
        // before reading these fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(careCount);
        dest.writeInt(caredCount);
        dest.writeLong(createTime);
        dest.writeString(des);
        dest.writeString(headPic);
        dest.writeInt(id);
        dest.writeDouble(money);
        dest.writeDouble(iosMoney);
        dest.writeDouble(rewardPoints);
        dest.writeString(nickName);
        dest.writeString(phone);
        dest.writeInt(sex);
        dest.writeInt(status);
        dest.writeString(token);
        dest.writeInt(type);
        dest.writeString(qrcode);
        dest.writeParcelable(teacher, flags);
        dest.writeInt(isCare);
        dest.writeInt(isBlack);
        dest.writeInt(isBlack1);
        dest.writeInt(isSubscription);
        dest.writeInt(isCommunicate);
        dest.writeInt(isCommunicate1);
        dest.writeParcelable(care, flags);
        dest.writeParcelable(black, flags);
        dest.writeParcelable(subscription, flags);
        dest.writeParcelable(communicate, flags);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field to unparcel the bean, and createFromParcel delegates to
     * the protected constructor.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
