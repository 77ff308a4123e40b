/*
 * Fixed string identifiers, one per business system, kept as constants so code can compare or pass
 * a system mark without repeating literals. Values are short lowercase tokens, some with a
 * three-digit suffix, and three related entries differ only in that suffix (001, 002, 003).
 * Changing a value changes what every user of that constant sends or matches.
 */
package com.galnovex.onecloud.constant;

/**
 * @typename SystemMark
 * 系统业务标记
 */
public final class SystemMark {

    /**
     * Together with the final class, this private constructor means the type is never instantiated
     * or extended and only holds static constants.
     */
    private SystemMark() {
    }


    /**
     * ONECLOUD（标识用户中心）
     */
    public static final String ONECLOUD = "onecloud";


    /**
     * IDM系统标记（人员管理）
     */
    public static final String IDM = "yonyouidm";

    /**
     * yyyddudu（HR）
     */
    public static final String YYYDDUDU = "yyyddudu";

    /**
     * BJW（表决王）
     */
    public static final String BJW = "bjw001";

    /**
     * 汽车科技（qykj）
     */
    public static final String QYKJ = "qykj";

    /**
     * CHANJET_PAY （畅捷支付）
     */
    public static final String CHANJET_PAY = "chanjetpay";


    /**
     * 云会讯
     */
    public static final String YHT = "yht";

    /**
     * 用友直播
     */
    public static final String UDN = "udn001";

    /**
     * 好声音
     */
    public static final String HSY = "hsy001";

    /**
     * 用友邮巴
     */
    public static final String YYYD = "yyyd001";
    /**
     * 用友邮库
     */
    public static final String YYXD= "yyxd001";

    /**
     * 用友智码会议
     */
    public static final String YYUP_YDWG = "yyud001";
    /**
     * 用友智码邮件
     */
    public static final String YYUP_UEL = "yyud002";
    /**
     * 用友智码消息
     */
    public static final String YYUP_UDH = "yyud003";


    /**
     * 畅捷通（chanjet）
     */
    public static final String CHANJET = "chanjet";

    /**
     * 用友移动政务大厅（yyzwdspt）
     */
    public static final String YYZWDSPT = "yyzwdspt";

    /**
     * 用友云传真
     */
    public static final String YYFAX = "yyfax";
}
