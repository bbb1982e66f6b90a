/*
 * Builds the app's web and API addresses from four host strings held on one shared instance.
 * getInstance creates that instance on its first call and returns the same one afterwards. The
 * host fields are public and start null, so they must be assigned before any builder runs, or
 * string concatenation puts the text null in front of the path. Each builder joins a host and a
 * path at call time, so a later host change affects every following call.
 */
package com.uf.basiclibrary.http.api;

/*
 * api url 常量
 * */
public class UrlConstant {
    /**
     * Created lazily by getInstance; the private constructor makes that the only way to get one.
     */
    private static UrlConstant instance;
    private String PAY_ALI_URL = "http://pay.sportpay.example/pay/alipay_notify.htm";//支付宝支付回调

    /**
     * Paths are appended with no leading slash, so each host needs a trailing slash or host and
     * path run together.
     */
    public String API_HOST;//接口域名
    public String H5_HOST;//h5域名
    public String SHOP_HOST;//商城域名
    public String SERVICE_HOST;//管家服务域名

    private UrlConstant() {

    }

    public static UrlConstant getInstance(){
        if (instance == null) {
            instance = new UrlConstant();
        }
        return instance;
    }

    /**
     * 球队详情页
     */
    public String TEAM_DETAIL() {
        // Ends with teamId= so the caller appends the id: with H5_HOST set to h5/ the result is
        // h5/page/team_data.htm?teamId= followed by the id.
        return H5_HOST + "page/team_data.htm?teamId=";
    }

    public String PLAYER_DETAIL() {
        return H5_HOST + "page/player_data.htm?userId=";
    }

    /**
     * 比赛详情页
     */
    public String MATCH_DETAIL() {
        return H5_HOST + "page/event_info.htm?eventId=";
    }

    /**
     * 赛事协议
     */
    public String MATCH_PROTOCOL() {
        return H5_HOST + "page/match_protocol.htm?token=";
    }

    /**
     * 赛事简介页
     */
    public String MATCH_PROFILE() {
        return H5_HOST + "page/match_summary.htm?divisionId=";
    }

    /**
     * 注册协议
     */
    public String REGISTER_PROTOCOL() {
        return H5_HOST + "page/register_protocol.htm";
    }

    /**
     * 商城入口
     */
    public String SHOP_MALL() {
        return SHOP_HOST + "sellGoods/mallEntrance.htm?token=";
    }

    /**
     * 商城订单详情H5地址
     */
    public String SHOP_ORDER_DETAIL() {
        return SHOP_HOST + "sellGoods/orderDetail.htm?orderId=";
    }

    /**
     * 首页广告接口
     */
    public String HOME_AD() {
        // Fixed disPosition=1 query; LOCATION_AD uses the same path with disPosition=3, while
        // MATCH_HOME_AD and RECOMMEND_VIDEO_AD use the getSlideAd path.
        return SERVICE_HOST + "ad/get_page_ad.htm?disPosition=1";
    }

    /**
     * 赛事详情页广告接口
     */
    public String MATCH_HOME_AD() {
        return SERVICE_HOST + "ad/getSlideAd.htm?disPosition=2&matchGroupId=";
    }

    /**
     * 推荐视频广告接口
     */
    public String RECOMMEND_VIDEO_AD(){
        return SERVICE_HOST + "ad/getSlideAd.htm?disPosition=1";
    }

    /**
     * 选择地区页广告接口
     */
    public String LOCATION_AD() {
        return SERVICE_HOST + "ad/get_page_ad.htm?disPosition=3";
    }

    /**
     * 我的优惠券
     */
    public String MY_COUPONS() {
        return SERVICE_HOST + "myCoupon?token=";
    }

    /**
     * 比赛服务
     */
    public String MATCH_SERVICE() {
        return SERVICE_HOST + "selectMatch?token=";
    }

    /**
     * 场上服务
     */
    public String VENUE_SERVICE() {
        return SERVICE_HOST + "refereeMatch?token=";
    }

    /**
     * 分享赛程短地址
     */
    public String SHARE_TEAM_SCHEDULE() {
        return H5_HOST + "share/team_schedule.htm";
    }

    /**
     * 分享比赛信息短地址
     */
    public String SHARE_MATCH_INFO() {
        return H5_HOST + "share/match_info.htm?divisionId=";
    }

    public String QR_JOIN_TEAM() {
        return H5_HOST + "sjt/index.htm?teamId=";
    }

    /**
     * 赛事队伍页分享
     */
    public String SHARE_EVENT_TEAM() {
        // Built on API_HOST, not H5_HOST like the other share addresses.
        return API_HOST + "share/event_team.htm?eventId=";
    }

    /**
     * 赛事球员页分享
     */
    public String SHARE_EVENT_PLAYER() {
        return API_HOST + "share/event_player.htm?eventId=";
    }

    /**
     * 支付宝支付结果回调地址
     */
    public String PAY_ALI() {
        // Returns the fixed private address, so unlike the other methods here it depends on no
        // host field.
        return PAY_ALI_URL;
    }
}
