/*
 * Holds the base addresses (serverUrl, shopUrl, apiUrl, webUrl) in one lazily created instance and
 * builds page and ad addresses by plain concatenation. Each getter appends a fixed relative path,
 * so a base must be assigned and end with a separator before use. A null base would come out as
 * the text "null" followed by the path.
 */
package com.uf.basiclibrary.http.api;

public class UrlConfig {

  private static UrlConfig instance;
  /**
   * Public and null until assigned; HttpManager reads it once as Retrofit's base URL.
   */
  public String serverUrl;
  public String shopUrl;
  public String apiUrl;
  public String webUrl;
  private String payNotifyUrl = "http://pay.example/pay/alipay_notify.htm";

  private UrlConfig() {

  }

  /**
   * Created on first call without locking; later calls return the same instance.
   */
  public static UrlConfig getInstance() {
    if (instance == null) {
      instance = new UrlConfig();
    }

    return instance;
  }

  // 球队数据详情
  public String getTeamDataUrl() {
    // Returns an address ending in "teamId="; the caller appends the id, so with id 42 the result
    // ends "team_data.htm?teamId=42". The other getters ending in "=" work the same way.
    return webUrl + "page/team_data.htm?teamId=";
  }

  // 球员数据详情
  public String getPlayerDataUrl() {
    return webUrl + "page/player_data.htm?userId=";
  }

  // 赛事详情
  public String getEventInfoUrl() {
    return webUrl + "page/event_info.htm?eventId=";
  }

  // 比赛协议
  public String getMatchProtocolUrl() {
    return webUrl + "page/match_protocol.htm?token=";
  }

  // 比赛详情
  public String getMatchSummaryUrl() {
    return webUrl + "page/match_summary.htm?divisionId=";
  }

  // 注册协议
  public String getRegisterProtocolUrl() {
    // Complete as returned: no parameter is expected after it.
    return webUrl + "page/register_protocol.htm";
  }

  // 商城入口
  public String getMallEntranceUrl() {
    return shopUrl + "sellGoods/mallEntrance.htm?token=";
  }

  // 订单详情
  public String getOrderDetailUrl() {
    return shopUrl + "sellGoods/orderDetail.htm?orderId=";
  }

  // 页面广告（位置1）
  public String getPageAdUrl() {
    // Position is fixed at 1 here and at 3 in getPageAdBottomUrl; only the number differs.
    return apiUrl + "ad/get_page_ad.htm?disPosition=1";
  }

  /**赛事组轮播广告*/
  public String getMatchGroupSlideAdUrl() {
    // Position 2 is fixed, and the caller must append matchGroupId.
    return apiUrl + "ad/getSlideAd.htm?disPosition=2&matchGroupId=";
  }

  /**轮播广告*/
  public String getSlideAdUrl() {
    return apiUrl + "ad/getSlideAd.htm?disPosition=1";
  }

  // 页面广告（位置3）
  public String getPageAdBottomUrl() {
    return apiUrl + "ad/get_page_ad.htm?disPosition=3";
  }

  //优惠券
  public String getCouponUrl() {
    // The path is appended to apiUrl with no ".htm" suffix, unlike the ad addresses, and the
    // caller supplies the token.
    return apiUrl + "myCoupon?token=";
  }

  //选择比赛
  public String getSelectMatchUrl() {
    return apiUrl + "selectMatch?token=";
  }

  // 裁判比赛
  public String getRefereeMatchUrl() {
    return apiUrl + "refereeMatch?token=";
  }

  // 分享球队赛程
  public String getShareTeamScheduleUrl() {
    // Complete as returned, with no query string.
    return webUrl + "share/team_schedule.htm";
  }

  // 分享赛事详情
  public String getShareMatchInfoUrl() {
    return webUrl + "share/match_info.htm?divisionId=";
  }


  //球队页面
  public String getTeamSiteUrl() {
    return webUrl + "sjt/index.htm?teamId=";
  }


  /**
   * Unlike the other addresses, this is a fixed field value that does not depend on any base.
   */
  public String getPayNotifyUrl() {
    return payNotifyUrl;
  }
}
