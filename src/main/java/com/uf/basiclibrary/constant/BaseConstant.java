/*
 * Holds shared preference keys, numeric and string codes, and static lookups that turn integer
 * trade types and order statuses into Chinese display labels. The lookup methods are independent
 * pure functions with no shared state. tradeType, enrollType, enrollDetailType and shopType return
 * an empty string for codes they do not map. The two event lookups return an empty string only
 * when the event type is neither 1 nor 2, because every status inside those branches reaches a
 * default.
 */
package com.uf.basiclibrary.constant;

/*公共类常量*/
public class BaseConstant {

    /*sp常量*/
    public static final String SPNAME = "spName";
    public static final String TOKEN = "token"; //用户token
    public static final String USERID = "userId";//用户id
    public static final String CITY = "city"; //定位城市
    public static final String CITYID = "cityId"; //定位城市id

    public static final String TEAMID = "teamId"; //球队id
    public static final String VIDEOTEAMID = "videoTeamId"; //视频页面球队id

    public static final String SELECTDIVISIONTYPE = "selectDivisionType"; //选择的赛事事层级
    public static final String SELECTDIVISIONDATA = "selectDivisionData"; //选择的赛事事层级内容
    /**
     * These video source codes run 0, 1, then 3 to 10; 2 is not used among them.
     */
    public static final int VIDEO_VIEWPAGER = 0;
    public static final int VIDEO_RECOMMEND = 1;
    public static final int VIDEO_TEAM = 3;
    public static final int VIDEO_TEAM_MATCH = 4;
    public static final int VIDEO_TEAM_EVENT = 5;
    public static final int VIDEO_TAG = 6;
    public static final int VIDEO_SAMECITY = 7;
    public static final int VIDEO_COLLECTION = 8;
    public static final int VIDEO_INTERESTING = 9;
    public static final int VIDEO_PUBLISHVIDEO = 10;

    public static final String RANKING_POINT = "point";//积分排行
    public static final String RANKING_AGAINST = "against";//对抗排行
    public static final String RANKING_GROUP = "group";//组排行

    //搜索历史
    public static final String SEARCHHISTORY = "searchHistory";
    //验证码时间
    public static final String CODESENDTIME = "codeSendTime";//标识
    public static final String CODECOUNT = "codeCount";

    /*网页获取token标识*/
    public static final String WEB_MATCH_DETAIL = "0x10";//赛事、场馆视频数据统计
    public static final String WEB_TEAM_DETAIL = "0x11";//球队
    public static final String WEB_PLAYER_DETAIL = "0x12";//球员
    public static final String WEB_MATCH_SERVICE = "0x13";//赛事服务
    public static final String WEB_VENUE_SERVICE = "0x14";//场馆服务
    public static final String WEB_QRCODE = "0x15";//二维码签到
    public static final String WEB_SHOP = "0x16";//商城
    public static final String WEB_USERPROTOCOL = "0x17";//用户协议
    public static final String WEB_COUPON = "0x18";//优惠券
    public static final String WEB_SHOP_ORDER_DETAIL = "0x19";//确认订单的收货地址
    public static final String WEB_LOCTION_ACTIVITY = "0x20";//定位活动
    /*图片模糊效果半径*/
    public final static  int BLUR_RADIUS = 10;

    /*用户设置登录密码、支付密码、忘记密码的标识*/
    public static final int PAYCODE_SET = 7;//设置支付密码
    /**
     * The pay-code flags are not contiguous: 16 follows 9.
     */
    public static final int PAYCODE_FORGET = 8;//忘记密码
    public static final int PAYCODE_UPDATE_OLD = 9;//校验旧密码
    public static final int PAYCODE_UPDATE_NEW = 16;//设置新密码

    public static final String DETAIL_RECHARGE = "detailRecharge";//充值详情
    public static final String DETAIL_WITHDRAW = "detailWithdraw";//提现详情

    public static final int RECHARGE_CODE = 1;//充值激活码

    /*交易记录 交易状态*/
    public static final String TRADE_RECHARGE = "1";//充值
    /**
     * The TRADE_ strings mirror the int codes tradeType accepts, so
     * tradeType(Integer.parseInt(TRADE_SHOP)) returns 商城购物消费.
     */
    public static final String TRADE_WITHDRAW = "2";//提现
    public static final String TRADE_APPLY = "3";//报名付费
    public static final String TRADE_APPLY_REFUND = "4";//报名退费
    public static final String TRADE_WAR = "5";//约应战消费
    public static final String TRADE_WAR_REFUND = "6";//约应战退款
    public static final String TRADE_SHOP = "7";//商城购物消费
    public static final String TRADE_SHOP_REFUND = "8";//商城购物退款

    //球员 下拉选择 卡类型、球员类型
    public static final Integer CARD_TYPE_ID_1 = 1;//身份证
    /**
     * These constants are boxed Integer values, so compare them with equals or unbox them; ==
     * between two Integer objects compares references.
     */
    public static final Integer CARD_TYPE_PASSPORT_2 = 2;//护照
    public static final Integer CARD_TYPE_PASS_3 = 3;//台湾通行证
    public static final Integer CARD_TYPE_OFFICIAL_CARD_4 = 4;//港澳通行证

    public static final Integer TEAM_TYPE_GRASSROOTS_1 = 1;//草根
    public static final Integer TEAM_TYPE_SCHOOL_2 = 2;//校园
    public static final Integer TEAM_TYPE_ENTERPRISE_3 = 3;//企业

    public static final Integer TEAM_STYLE_ALMIGHTY_1 = 1;//全能
    public static final Integer TEAM_STYLE_OFFENSIVE_2 = 2;//攻击
    public static final Integer TEAM_STYLE_DEFENSIVE_3 = 3;//防守

    //交易类型（1充值，2提现，3赛事报名，4赛事报名退款，5约战应战，6约战应战退款,7商城消费,8退款）
    public static String tradeType(int trade) {
        // The empty string is returned unchanged when no branch matches, for example for 0,
        // negative values or anything above 8.
        String tradeType = "";
        if (trade == 1) {
            tradeType = "充值";
        } else if (trade == 2) {
            tradeType = "提现";
        } else if (trade == 3) {
            tradeType = "赛事报名消费";
        } else if (trade == 4) {
            tradeType = "赛事报名退款";
        } else if (trade == 5) {
            tradeType = "约应战消费";
        } else if (trade == 6) {
            tradeType = "约应战退款";
        } else if (trade == 7){
            tradeType = "商城购物消费";
        } else if (trade == 8){
            tradeType = "商城订单退款";
        }
        return tradeType;
    }

    //约战应战列表和详情的状态标识不一致，列表状态单独处理
    //约战应战交易订单列表 -1已取消， "1未应战 "  "2应战成功" "3未支付" "8超时未支付" "11提现成功" "99 转账未支付",退款到钱包
    public static String eventType(int eventType, int status) {
        String statusName = "";
        // Event type 1 and event type 2 number their statuses differently, so the same status can
        // give different labels. For example, status 1 is 待支付 here but 订单完成 under type 2, and
        // status 3 is 待支付 under type 2 but 订单完成 here.
        if (eventType == 1) {
            switch (status) {
                case 1://1未应战 待支付
                    statusName = "待支付";
                    break;
                case -1://已取消
                // Case -1 falls through to case 8, so cancelled and timed-out orders share the
                // closed label.
                case 8://超时未支付
                    statusName = "订单关闭";
                    break;
                case 9://未应战提现
                    statusName = "订单关闭";
                    break;
                case 11://提现成功
                    statusName = "订单关闭";
                    break;
                case 99://支付未转账
                    statusName = "订单关闭";
                    break;
                // This catch-all also covers status 2 and 3, so a new closing status needs an
                // explicit case here.
                default://应战成功
                    statusName = "订单完成";
                    break;
            }
        } else if (eventType == 2) {
            switch (status) {
                case 2://超时未支付(应战者)
                    statusName = "订单关闭";
                    break;
                case 3://待支付
                    statusName = "待支付";
                    break;
                case 11: //提现成功
                    statusName = "订单关闭";
                    break;
                case 99://支付未转账
                    statusName = "订单关闭";
                    break;
                // Under type 2, statuses -1, 1, 8, 9 and any unknown value all land here and read
                // as 订单完成. For example, eventType(2, 8) returns 订单完成, while eventType(1, 8)
                // returns 订单关闭.
                default:
                    statusName = "订单完成";
                    break;
            }
        }
        return statusName;
    }

    //约战应战列表和详情的状态标识不一致，详情状态单独处理
    // 约战应战详情 -1已取消， "1未应战 应战成功" "2未支付 应战者" "3应战成功" "8超时未支付" "9未应战提现" "11提现成功" "99 转账未支付",退款到钱包
    public static String eventDetailType(int eventType, int status) {
        // This method branches the same way as eventType but gives longer labels with the reason
        // in parentheses. For example, eventDetailType(1, 8) returns 订单关闭(超时未支付) where
        // eventType(1, 8) returns 订单关闭, and status 1 reads 等待支付 instead of 待支付. When a status is
        // added, keep the case sets of the two methods aligned, or the list and detail labels will
        // disagree.
        String statusName = "";
        if (eventType == 1) {
            switch (status) {
                case 1://1未应战 待支付
                    statusName = "等待支付";
                    break;
                // Unlike eventType, cancelled and timed-out orders get separate labels here, so -1
                // does not fall through to 8.
                case -1://已取消
                    statusName = "订单关闭(已取消)";
                    break;
                case 8://超时未支付
                    statusName = "订单关闭(超时未支付)";
                    break;
                case 9://未应战提现
                    statusName = "订单关闭";
                    break;
                case 11://提现成功
                    statusName = "订单关闭";
                    break;
                case 99://支付未转账
                    statusName = "订单关闭(退款到钱包)";
                    break;
                // Statuses 2 and 3 and any unmapped value end here, all shown as 订单完成(约战成功).
                default://应战成功
                    statusName = "订单完成(约战成功)";
                    break;
            }
        } else if (eventType == 2) {
            switch (status) {
                case 2://超时未支付(应战者)
                    statusName = "订单关闭(超时未支付)";
                    break;
                case 3://应战待支付
                    statusName = "待支付";
                    break;
                case 11: //提现成功
                    statusName = "订单关闭";
                    break;
                case 99://支付未转账
                    statusName = "订单关闭(退款到钱包)";
                    break;
                // Statuses -1, 1, 8, 9 and unknown values all read 订单完成(应战成功) under type 2.
                default:
                    statusName = "订单完成(应战成功)";
                    break;
            }
        }
        return statusName;
    }

    //赛事订单 列表：1待付款 待付款点击去支付，2报名中(未审核),3报名成功&&比赛未开启 4已关闭，5已拒绝
    public static String enrollType(int status) {
        String statusName = "";
        // There is no default, so 0 or any value above 5 leaves the empty string.
        switch (status) {
            case 1:
                //1待付款 待付款点击去支付
                statusName = "待缴费";
                break;
            // Case 2 falls through to 3, so a pending review already shows as 订单完成 in the list.
            case 2:
            case 3:
                //2报名中(未审核),3报名成功&&比赛未开启
                statusName = "订单完成";
                break;
            // Cases 4 and 5 share one label, so the list never tells a rejection apart from a
            // closure.
            case 4:
            case 5:
                //4已关闭，5已拒绝
                statusName = "订单关闭";
                break;
        }
        return statusName;
    }

    //赛事订单详情：1待付款(未支付),2待审核，3报名成功，4审核失败(已拒绝)，5已关闭
    public static String enrollDetailType(int status) {
        String statusName = "";
        // The detail numbering differs from enrollType's list comment: here 4 is rejected and 5 is
        // closed. Status 4 gives 审核失败 here but 订单关闭 in enrollType.
        switch (status) {
            case 1:
                //待付款(未支付)
                statusName = "待缴费";
                break;
            case 2:
                //待审核
                statusName = "待审核";
                break;
            case 3:
                //报名成功
                statusName = "报名成功";
                break;
            case 4:
                statusName = "审核失败";
                break;
            case 5:
                //已关闭
                statusName = "订单关闭(未缴费)";
                break;
        }
        return statusName;
    }

    //商城列表的订单状态1待支付,2待发货,3已发货 4已退款,5系统关闭
    public static String shopType(int status) {
        String statusName = "";
        // Each of 1 to 5 maps one-to-one to its label, and any other value leaves the empty
        // string.
        switch (status) {
            case 1:
                statusName = "待支付";
                break;
            case 2:
                statusName = "待发货";
                break;
            case 3:
                statusName = "已发货";
                break;
            case 4:
                statusName = "已退款";
                break;
            case 5:
                statusName = "系统关闭";
                break;
        }
        return statusName;
    }
}
