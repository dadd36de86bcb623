/*
 * Holds one account transaction record and turns its integer type code into display text.
 * getSymbol, getTypeString, getTypeStringTip and getTypeStringDetail all switch on that one code,
 * and each covers codes 1 to 26 with its own fallback for other values. The sign comes from the
 * type alone, and nothing here applies it to amount. The order field carries a nested order
 * details object that no method here reads.
 */
package com.torvero.wzx.bean;

public class TradeRecordBean {

    private int id;
    private long createTime;
    private double amount;
    private int userId;
    /**
     * Transaction type code, 1 to 26 in the lookups below; any other value falls to each method's
     * default.
     */
    private int type;
    private int status;
    /**
     * Public with no accessor, unlike the other fields, and not read by any method here.
     */
    public int relUserId;
    private OrderDetailsBean order;
    public OrderDetailsBean getOrder() {
        return order;
    }

    public void setOrder(OrderDetailsBean order) {
        this.order = order;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Returns "+" only for the income codes listed, where money came into the account: a top-up
     * (1), a refund of an unanswered question (10), or the odd-numbered earnings from 13 to 25.
     * Every other value yields "-", including 0 or an unknown code. For example, type 16 (video
     * viewing cost) gives "-" while its earning counterpart 15 gives "+".
     */
    public String getSymbol() {
        switch (type) {
            case 1://充值
            case 7://订阅
            case 8://推荐行家有奖
            case 9://回答
            case 10://未回复的问题
            case 12://一元查看---收款问题有人查看
            case 13://交流收益
            case 15://视频收益
            case 17://音频收益
            case 19://学习资料收益
            case 21://直播收益
            case 23://回看收益
            case 25://QA收益

                return "+";
        }

        return "-";
    }
    /**
     * Maps the code to a short category label and returns "其他" when the code is outside 1 to 26.
     * From 15 onward the labels pair up, odd codes for income and even codes for the matching
     * expense.
     */
    public String getTypeString() {
        String string = "其他";
        switch (type) {
            case 1:
                string = "充值";
                break;
            case 2:
                string = "提现";
                break;
            case 3:
                string = "提问";
                break;
            case 4:
                string = "查看问题";
                break;
            case 5:
                string = "订阅支出";
                break;
            case 6:
                string = "交流支出";
                break;
            case 7:
                string = "订阅收益";
                break;
            case 8:
                string = "推荐行家有奖(收入)";
                break;
            case 9:
                string = "回答";
                break;
            case 10:
                string = "未回答问题";
                break;
            case 11:
                string = "一元查看(支出)";
                break;
            case 12:
                string = "一元查看(收入)";
                break;
            case 13:
                string = "交流收益";
                break;
            case 14:
                string = "推荐行家有奖(支出)";
                break;
            case 15:
                string = "视频查看收益";
                break;
            case 16:
                string = "视频查看支出";
                break;
            case 17:
                string = "音频查看收益";
                break;
            case 18:
                string = "音频查看支出";
                break;
            case 19:
                string = "学习资料收益";
                break;
            case 20:
                string = "学习资料支出";
                break;
            case 21:
                string = "直播-收入";
                break;
            case 22:
                string = "直播-支出";
                break;
            case 23:
                string = "直播回看-收入";
                break;
            case 24:
                string = "直播回看-支出";
                break;
            case 25:
                string = "QA查看(收入)";
                break;
            case 26:
                string = "QA查看(支出)";
                break;

        }
        return string;
    }

    /**
     * Gives a success message for the code and returns an empty string, never null, for an unknown
     * code. Some codes share text: 4 and 11 both give "查看成功", and 8 and 14 both give "分享成功".
     */
    public String getTypeStringTip() {
        String string = "";
        switch (type) {
            case 1:
                string = "充值成功";
                break;
            case 2:
                string = "提现成功";
                break;
            case 3:
                string = "提问成功";
                break;
            case 4:
                string = "查看成功";
                break;
            case 5:
                string = "订阅成功";
                break;
            case 6:
                string = "交流成功";
                break;
            case 7:
                string = "订阅收益成功";
                break;
            case 8:
                string = "分享成功";
                break;
            case 9:
                string = "回答成功";
                break;
            case 10:
                string = "退款成功";
                break;
            case 11:
                string = "查看成功";
                break;
            case 12:
                string = "收费问题有人查看";
                break;
            case 13:
                string = "交流收益成功";
                break;
            case 14:
                string = "分享成功";
                break;
            case 15:
                string = "视频收益成功";
                break;
            case 16:
                string = "视频查看成功";
                break;
            case 17:
                string = "音频收益成功";
                break;
            case 18:
                string = "音频查看成功";
                break;
            case 19:
                string = "学习资料收益成功";
                break;
            case 20:
                string = "学习资料查看成功";
                break;
            case 21:
                string = "直播收益成功";
                break;
            case 22:
                string = "直播查看成功";
                break;
            case 23:
                string = "回看收益成功";
                break;
            case 24:
                string = "回看查看成功";
                break;
            case 25:
                string = "QA查看收益成功";
                break;
            case 26:
                string = "QA查看成功";
                break;
        }

        return string;
    }

    /**
     * Long descriptions indexed by type code minus one, so the array order must match the codes 1
     * to 26 noted beside each entry. Inserting or removing an entry shifts every later description
     * to the wrong code. This is an instance field, so each bean holds its own reference to the
     * array.
     */
    private String _typeArray[] = {"自己通过微信或支付宝进行个人账户充值" //1
            , "将账户余额体现到个人银行卡" //2
            , "支付给别人的提问费用"//3
            , "查看成功"//4
            , "支付给别人的订阅费用"//5
            , "支付给别人的交流费用"//6
            , "别人付给自己的订阅收益"//7
            , "推荐成功后，获得被推荐人的奖励收益"//8
            , "回答别人问题获得的收益"//9
            , "付费问题48小时内没有回答，自动退款"//10
            , "查看别人的付费问题，需要指出1元查看费用"//11
            , "第三方查看付费问题，提问者获得收益"//12
            , "别人付给自己的交流收益"//13
            , "被推荐成功后，支付给推荐人的奖励支出"//14
            , "别人付给自己的视频查看收益"//15
            , "支付给别人的视频查看费用"//16
            , "别人付给自己的音频查看收益"//17
            , "支付给别人的音频查看费用"//18
            , "别人付给自己的学习资料查看收益"//19
            , "支付给别人的学习资料查看费用"//20
            , "别人付给自己的直播查看收益"//21
            , "支付给别人的直播查看费用"//22
            , "别人付给自己的回看查看收益"//23
            , "支付给别人的回看查看费用"//24
            , "别人付给自己的QA查看收益"//25
            , "支付给别人的QA 查看费用"//26
    };

    /**
     * The range check against the array length keeps type - 1 inside the array. Type 10 reads
     * index 9, the auto-refund text, while type 0 or 27 returns "其他费用" instead of throwing.
     * Appending one more array entry is enough for this method to cover a new code.
     */
    public String getTypeStringDetail() {
        if (type >= 1 && type <= _typeArray.length) {
            return _typeArray[type - 1];
        }
        return "其他费用";

    }
}
