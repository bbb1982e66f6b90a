/*
 * Declares the Retrofit service contract the app uses to reach its backend: sign-up and login,
 * token handling, file uploads, match and event flows, teams, wallet and payment, messages, videos
 * and ads. Each method maps to exactly one HTTP request, and each result comes back as an
 * `ApiModel` envelope wrapped in an RxJava 1 `Observable`, so the request runs only when that
 * observable is subscribed. Most methods send the session token as a plain form field named
 * "token" instead of a header. `getToken` and `refreshToken` are the methods here that return a
 * `TokenModel`. The interface holds no state of its own; everything it knows travels in its
 * parameters.
 */
package com.uf.basiclibrary.http.api;

import com.uf.basiclibrary.http.down.model.AppInfoModel;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.TokenModel;
import com.uf.beanlibrary.ad.MatchScheduleAdBean;
import com.uf.beanlibrary.ad.RecommendAdBean;
import com.uf.beanlibrary.ad.RecommendPhotoBean;
import com.uf.beanlibrary.ad.VenueActivityAdBean;
import com.uf.beanlibrary.ad.VenueAdBean;
import com.uf.beanlibrary.ad.WelcomePicAdBean;
import com.uf.beanlibrary.home.HomeSearchBean;
import com.uf.beanlibrary.home.MoreScheduleBean;
import com.uf.beanlibrary.login.PhoneLogin;
import com.uf.beanlibrary.match.AboutWarInfoBean;
import com.uf.beanlibrary.match.AboutWarVenueBean;
import com.uf.beanlibrary.match.ApplyMatchInfoBean;
import com.uf.beanlibrary.match.CityListBean;
import com.uf.beanlibrary.match.HomeMatchBean;
import com.uf.beanlibrary.match.MatchApplyBean;
import com.uf.beanlibrary.match.MatchDetailDataBean;
import com.uf.beanlibrary.match.MatchDetailDynamicDataBean;
import com.uf.beanlibrary.match.MatchDivisionBean;
import com.uf.beanlibrary.match.MatchFightBean;
import com.uf.beanlibrary.match.MatchRankingBean;
import com.uf.beanlibrary.match.MatchRespnseInfoBean;
import com.uf.beanlibrary.match.MatchResponseWarInfoBean;
import com.uf.beanlibrary.match.MatchScheduleBean;
import com.uf.beanlibrary.match.MatchSelectPlayersBean;
import com.uf.beanlibrary.match.MatchServiceBean;
import com.uf.beanlibrary.match.MatchTeamBean;
import com.uf.beanlibrary.match.MatchTeamDetailBean;
import com.uf.beanlibrary.match.RankPlayerDataBean;
import com.uf.beanlibrary.match.ResponseWarSuccessBean;
import com.uf.beanlibrary.match.SendMatchTimeBean;
import com.uf.beanlibrary.match.SendWarBean;
import com.uf.beanlibrary.match.TeamSitesBean;
import com.uf.beanlibrary.match.VenueSiteBean;
import com.uf.beanlibrary.message.MessageDetailListBean;
import com.uf.beanlibrary.message.MessageListBean;
import com.uf.beanlibrary.my.CertifiactionInfoBean;
import com.uf.beanlibrary.my.EnrollOrderBean;
import com.uf.beanlibrary.my.EnrollOrderDetailBean;
import com.uf.beanlibrary.my.EventOrderBean;
import com.uf.beanlibrary.my.EventOrderDetailBean;
import com.uf.beanlibrary.my.MyMatchBean;
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.beanlibrary.my.OcrIdCardBean;
import com.uf.beanlibrary.my.RechargeBean;
import com.uf.beanlibrary.my.ServiceInfoBean;
import com.uf.beanlibrary.my.ShopOrderBean;
import com.uf.beanlibrary.my.TradeBean;
import com.uf.beanlibrary.my.TradeDetailBean;
import com.uf.beanlibrary.my.UserProfileBean;
import com.uf.beanlibrary.my.WechatOrderBean;
import com.uf.beanlibrary.service.ServiceNavBean;
import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.beanlibrary.team.TeamPlayerDetailBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;
import com.uf.beanlibrary.video.MyTeamVideosBean;
import com.uf.beanlibrary.video.SdkKsyBean;
import com.uf.beanlibrary.video.SpecialVideoBean;
import com.uf.beanlibrary.video.TeamEventVideosBean;
import com.uf.beanlibrary.video.TeamMatchVideosBean;
import com.uf.beanlibrary.video.TeamVideoBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.beanlibrary.video.VideoPublishBean;
import com.uf.beanlibrary.video.VideoSourcesBean;
import com.uf.beanlibrary.video.VideoTagBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface IApiService {
    @GET("get_token")
    Observable<ApiModel<TokenModel>> getToken();

    //刷新token
    @FormUrlEncoded
    @POST("auth/refresh_token.json")
    Observable<ApiModel<TokenModel>> refreshToken(@Field("token") String token);

    //获取ksytoken
    @POST("ksyAuth/get_ksy_auth_code.json")
    Observable<ApiModel<SdkKsyBean>> getKsyAuth();

    //手机号是否存在
    @FormUrlEncoded
    @POST("auth/is_phone_exist.json")
    Observable<ApiModel<Integer>> phoneIsExist(@Field("phone") String phone);

    //发送验证码
    @FormUrlEncoded
    @POST("auth/send_verify_code.json")
    Observable<ApiModel> sendCode(@Field("phone") String phone, @Field("type") Integer type);

    //核对验证码
    @FormUrlEncoded
    @POST("auth/verify_code.json")
    Observable<ApiModel<Integer>> verifyCode(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("type") Integer type);

    //注册
    @FormUrlEncoded
    @POST("auth/register.json")
    Observable<ApiModel<PhoneLogin>> register(@Field("registerWay") String registerWay, @Field("phone") String phone,
                                              @Field("pwd") String pwd, @Field("verifyCode") String verifyCode, @Field("pic") String pic,
                                              @Field("nickname") String nickname, @Field("sex") Integer sex, @Field("birthMonth") String birthMonth,
                                              @Field("pid") String pid, @Field("cid") String cid, @Field("did") String did);


    //登录
    @FormUrlEncoded
    @POST("auth/login.json")
    Observable<ApiModel<PhoneLogin>> login(@Field("phone") String phone, @Field("pwd") String pwd, @Field("type") String type);

    //忘记密码
    @FormUrlEncoded
    @POST("auth/retrieve_password.json")
    Observable<ApiModel> forgetPwd(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("pwd") String pwd);

    //文件上传 单个
    @POST("common/upload_file.json")
    Observable<ApiModel<String[]>> uploadFile(@Body MultipartBody body);

    //文件上传
    @POST("common/upload_file.json")
    Observable<ApiModel<String>> filesUpload(@Body MultipartBody body);

    @POST("request")
    Observable<ApiModel> getResult(@Query("token") String token);

    //退出登录
    @FormUrlEncoded
    @POST("/auth/exit.json")
    Observable<ApiModel> exit(@Field("token") String token);

    //注销登录
    @FormUrlEncoded
    @POST("auth/logout.json")
    Observable<ApiModel> loginOut(@Field("token") String token);

    //第三方登录，微信登陆登录
    @FormUrlEncoded
    @POST("auth/wechat_bind_phone.json")
    Observable<ApiModel<PhoneLogin>> wechatBindUnRegisterPhone(@Field("phone") String phone,
                                                               @Field("verifyCode") String verifyCode, @Field("unionId") String unionId);

    //第三方登录，微信登陆，未注册的手机号绑定,微信下直接登录
    @FormUrlEncoded
    @POST("auth/bind_phone_account.json")
    Observable<ApiModel<PhoneLogin>> weChatUnRegisterBindPhone(@Field("phone") String phone, @Field("verifyCode") String verifyCode,
                                                               @Field("unionId") String unionId, @Field("unionNickname") String unionNickname, @Field("unionPic") String unionPic);

    //第三方登录，微信登陆，未注册的手机号绑定
    @FormUrlEncoded
    @POST("auth/bind_phone.json")
    Observable<ApiModel<PhoneLogin>> weChatUnRegisterBindUnRegisterPhone(@Field("registerWay") String registerWay, @Field("phone") String phone,
                                                                         @Field("verifyCode") String verifyCode, @Field("nickname") String nickname, @Field("sex") Integer sex,
                                                                         @Field("pic") String pic, @Field("birthMonth") String birthMonth, @Field("pid") String pid,
                                                                         @Field("cid") String cid, @Field("did") String did, @Field("unionId") String unionId,
                                                                         @Field("unionNickname") String unionNickname, @Field("unionPic") String unionPic);

    //手机号是否可用
    @FormUrlEncoded
    @POST("auth/is_phone_available.json")
    Observable<ApiModel<Integer>> phoneIsAvailable(@Field("phone") String phone);

    //设备推送相关
    @FormUrlEncoded
    @POST("auth/push_equipment.json")
    Observable<ApiModel> pushEquipment(@Field("token") String token, @Field("appType") String appType, @Field("clientType") Integer clientType,
                                       @Field("equipmentKey") String equipmentKey, @Field("pushKey") String pushKey);

    //添加微信绑定
    @FormUrlEncoded
    @POST("auth/bind_wechat.json")
    Observable<ApiModel> bindWeChat(@Field("token") String token, @Field("unionId") String unionId, @Field("unionNickname") String unionNickname, @Field("unionPic") String unionPic);

    //检查应用更新
    @FormUrlEncoded
    @POST("common/app_update.json")
    Observable<ApiModel<AppInfoModel>> apkUpdate(@Field("appConfigId") String appConfigId, @Field("build") int build);

    //获取应用下载地址
    @FormUrlEncoded
    @POST("common/get_app_url.json")
    Observable<ApiModel<AppInfoModel>> getAppUrl(@Field("appId") String appId);

    //发送验证码
    @FormUrlEncoded
    @POST("user/send_code.json")
    Observable<ApiModel> sendCode(@Field("token") String token);

    //验证支付密码验证码
    @FormUrlEncoded
    @POST("user/verify_code.json")
    Observable<ApiModel<String>> checkPayVerifyCode(@Field("token") String token, @Field("verifyCode") String verifyCode);

    //设置支付密码
    @FormUrlEncoded
    @POST("user/set_pay_code.json")
    Observable<ApiModel> setPayCode(@Field("token") String token, @Field("verifyCode") String verifyCode, @Field("payCode") String payCode);

    //我的钱包--获取金额
    @FormUrlEncoded
    @POST("user/wallet_balance.json")
    Observable<ApiModel<String>> walletBalance(@Field("token") String token);

    //申请提现
    @FormUrlEncoded
    @POST("user/apply_withdraw.json")
    Observable<ApiModel> applyWithdraw(@Field("token") String token, @Field("amount") String amount, @Field("bankAccount") String bankAccount,
                                       @Field("bankName") String bankName, @Field("payCode") String payCode);

    //token测试接口
    @FormUrlEncoded
    @POST("auth/test.json")
    Observable<ApiModel> test(@Field("token") String token);

    //钱包支付
    @FormUrlEncoded
    @POST("common/wallet_pay.json")
    Observable<ApiModel<String>> walletPay(@Field("token") String token, @Field("payCode") String payCode,
                                           @Field("tradeId") String tradeId, @Field("tradeType") String tradeType);

    //赛事服务列表
    @FormUrlEncoded
    @POST("event/products.json")
    Observable<ApiModel<List<MatchServiceBean>>> getProducts(@Field("token") String token, @Field("divisionId") String divisionId,
                                                             @Field("did") String did, @Field("longitude") String longitude, @Field("latitude") String latitude);

    //赛事发起日期
    @FormUrlEncoded
    @POST("event/send_dates.json")
    Observable<ApiModel<List<String>>> getSendDates(@Field("token") String token, @Field("divisionId") String divisionId, @Field("venueId") String venueId);

    //赛事发起前准备接口
    @FormUrlEncoded
    @POST("event/send_time.json")
    Observable<ApiModel<SendMatchTimeBean>> getSendMatchTime(@Field("token") String token);

    //场地场次信息
    @FormUrlEncoded
    @POST("event/venue_sites.json")
    Observable<ApiModel<List<VenueSiteBean>>> getVenueSite(@Field("token") String token, @Field("divisionId") String divisionId,
                                                           @Field("venueId") String venueId, @Field("date") String date);

    //赛事发起接口
    @FormUrlEncoded
    @POST("event/send_personal.json")
    Observable<ApiModel<SendWarBean>> sendPersonal(@Field("token") String token, @Field("divisionId") String divisionId, @Field("teamId") String teamId,
                                                   @Field("teamSiteId") String teamSiteId, @Field("productId") String productId, @Field("colorId") String colorId,
                                                   @Field("beginDate") String beginDate, @Field("siteFee") String siteFee, @Field("payStyle") String payStyle,
                                                   @Field("remark") String remark, @Field("secret") String secret);

    //添加球队场地
    @FormUrlEncoded
    @POST("event/add_team_site.json")
    Observable<ApiModel<TeamSitesBean>> addTeamSite(@Field("token") String token, @Field("divisionId") String divisionId,
                                                    @Field("teamId") String teamId, @Field("name") String name, @Field("address") String address,
                                                    @Field("longitude") double longitude, @Field("latitude") double latitude);

    //回应赛事
    @FormUrlEncoded
    @POST("event/response.json")
    Observable<ApiModel<ResponseWarSuccessBean>> submitResponseWarInfo(@Field("token") String token, @Field("teamId") String teamId,
                                                                       @Field("eventId") String eventId, @Field("colorId") String colorId,
                                                                       @Field("remark") String remark, @Field("secret") String secret);

    //获取回应时信息
    @FormUrlEncoded
    @POST("event/response_user_info.json")
    Observable<ApiModel<MatchResponseWarInfoBean>> getMatchResponseWarInfo(@Field("token") String token, @Field("eventId") String eventId,
                                                                           @Field("secret") String secret);

    //发起赛事
    @FormUrlEncoded
    @POST("event/send_official.json")
    Observable<ApiModel<SendWarBean>> sendOfficial(@Field("token") String token, @Field("divisionId") String divisionId, @Field("teamId") String teamId,
                                                   @Field("venueSiteId") String venueSiteId, @Field("productId") String productId, @Field("colorId") String colorId,
                                                   @Field("payStyle") String payStyle, @Field("remark") String remark, @Field("secret") String secret);

    //等待回应赛事列表
    @FormUrlEncoded
    @POST("event/wait_response_list.json")
    Observable<ApiModel<List<MatchFightBean>>> getMatchFights(@Field("token") String token, @Field("divisionId") String divisionId, @Field("page") Integer page);

    //赛事日程
    @FormUrlEncoded
    @POST("event/user_schedule.json")
    Observable<ApiModel<MoreScheduleBean>> getMoreSchedule(@Field("token") String token,
                                                           @Field("matchGroupId") String matchGroupId, @Field("teamId") String teamId);

    //等待回应赛事信息
    @FormUrlEncoded
    @POST("event/wait_response_info.json")
    Observable<ApiModel<MatchRespnseInfoBean>> getMatchResponseInfo(@Field("token") String token, @Field("eventId") String eventId);

    //赛事排名列表
    @FormUrlEncoded
    @POST("match/team_ranking_list.json")
    Observable<ApiModel<MatchRankingBean>> getMatchRanking(@Field("token") String token, @Field("divisionId") String divisionId, @Field("page") Integer page);

    //已成功约战
    @FormUrlEncoded
    @POST("event/success_list.json")
    Observable<ApiModel<MatchScheduleBean>> getMatchSchedules(@Field("token") String token, @Field("divisionId") String divisionId,
                                                              @Field("teamId") String teamId, @Field("page") Integer page);

    //移除赛事口令
    @FormUrlEncoded
    @POST("event/remove_secret.json")
    Observable<ApiModel> removeSecret(@Field("token") String token, @Field("eventId") String eventId);

    //可报名球队
    @FormUrlEncoded
    @POST("match/team_list.json")
    Observable<ApiModel<MatchTeamBean>> getMatchTeams(@Field("token") String token, @Field("divisionId") String divisionId, @Field("page") Integer page);


    //赛事详情球队页面
    @FormUrlEncoded
    @POST("match/team_player_list.json")
    Observable<ApiModel<MatchTeamDetailBean>> getMatchTeamDetail(@Field("token") String token, @Field("divisionId") String divisionId, @Field("teamId") String teamId);

    //球队信息
    @FormUrlEncoded
    @POST("team/profile.json")
    Observable<ApiModel<TeamDetailBean>> getTeamDetail(@Field("token") String token, @Field("teamId") String teamId);

    //球队成员
    @FormUrlEncoded
    @POST("team/player_list.json")
    Observable<ApiModel<List<TeamPlayerInfoBean>>> getTeamPlayers(@Field("token") String token, @Field("teamId") String teamId, @Field("page") Integer page);

    //球员数据接口
    @FormUrlEncoded
    @POST("user/data_info.json")
    Observable<ApiModel<TeamPlayerDetailBean>> teamPlayerDetail(@Field("token") String token, @Field("userId") String userId);

    //球队相册
    @FormUrlEncoded
    @POST("team/album_list.json")
    Observable<ApiModel<List<TeamPhotoBean>>> getTeamPhotos(@Field("token") String token, @Field("teamId") String teamId, @Field("page") Integer page);

    //球队相册数据-添加接口
    @FormUrlEncoded
    @POST("team/album_add.json")
    Observable<ApiModel<TeamPhotoBean>> addTeamPhoto(@Field("token") String token, @Field("teamId") String teamId, @Field("albumMemo") String albumMemo,
                                                     @Field("photoList") List<String> photoList, @Field("matchGroupId") String matchGroupId);

    //球队相册数据-添加接口
    @FormUrlEncoded
    @POST("team/album_add.json")
    Observable<ApiModel<TeamPhotoBean>> addTeamPhotos(@Field("token") String token, @Field("teamId") String teamId, @Field("albumMemo") String albumMemo,
                                                      @Field("photoList") String photoList, @Field("matchGroupId") String matchGroupId);

    //球队相册数据-删除接口
    @FormUrlEncoded
    @POST("team/album_delete.json")
    Observable<ApiModel> deleteTeamPhoto(@Field("token") String token, @Field("albumId") String albumId);

    //赛事首页广告
    @FormUrlEncoded
    @POST("ad/recommend_ad.json")
    Observable<ApiModel<RecommendAdBean>> recommendAd(@Field("token") String token, @Field("groupId") String groupId);

    //赛事城市列表
    @FormUrlEncoded
    @POST("match/city_list.json")
    Observable<ApiModel<List<CityListBean>>> getCityList(@Field("token") String token);

    //推荐头像
    @FormUrlEncoded
    @POST("ad/recommend_avatar.json")
    Observable<ApiModel<List<RecommendPhotoBean>>> recommendAvatar(@Field("avatarType") String avatarType);

    //赛事详情基本资料（新）
    @FormUrlEncoded
    @POST("match/group_topic_new.json")
    Observable<ApiModel<MatchDetailDataBean>> getMatchDetailData(@Field("token") String token, @Field("matchGroupId") String matchGroupId,
                                                                 @Field("teamId") String teamId, @Field("cid") String cid);

    //赛事详情动态数据（新）
    @FormUrlEncoded
    @POST("match/group_topic_data_new.json")
    Observable<ApiModel<MatchDetailDynamicDataBean>> getMatchDetailDynamicData(@Field("token") String token, @Field("divisionId") String divisionId,
                                                                               @Field("teamId") String teamId);

    //我的赛事列表
    @FormUrlEncoded
    @POST("user/my_matchs.json")
    Observable<ApiModel<List<MyMatchBean>>> myMatch(@Field("token") String token);

    //我的球队
    @FormUrlEncoded
    @POST("user/my_teams.json")
    Observable<ApiModel<List<MyTeamBean>>> getMyTeam(@Field("token") String token);

    //获取用户资料
    @FormUrlEncoded
    @POST("user/profile.json")
    Observable<ApiModel<UserProfileBean>> getUserProfile(@Field("token") String token);

    //修改用户资料
    @FormUrlEncoded
    @POST("user/modify_info.json")
    Observable<ApiModel> modifyUserProfile(@Field("token") String token, @Field("pic") String pic, @Field("nickname") String nickname,
                                           @Field("sex") Integer sex, @Field("birthMonth") String birthMonth, @Field("pid") String pid,
                                           @Field("cid") String cid, @Field("did") String did, @Field("height") String height,
                                           @Field("weight") int weight);

    //判断球队是否满员
    @FormUrlEncoded
    @POST("team/is_team_full.json")
    Observable<ApiModel<Integer>> isTeamFull(@Field("token") String token);

    //创建球队
    @FormUrlEncoded
    @POST("team/create.json")
    Observable<ApiModel<MyTeamBean>> createTeam(@Field("token") String token, @Field("name") String teamName, @Field("pic") String teamPic,
                                                @Field("cid") String cid, @Field("type") Integer teamType, @Field("style") Integer teamStyle,
                                                @Field("colorId") String colorId, @Field("code") String code, @Field("positionId") String positionId);

    //加入球队
    @FormUrlEncoded
    @POST("team/player_join.json")
    Observable<ApiModel<MyTeamBean>> joinTeam(@Field("token") String token, @Field("teamId") String teamId, @Field("code") String code);

    //是否设置交易密码
    @FormUrlEncoded
    @POST("user/check_pay_code.json")
    Observable<ApiModel<Integer>> checkPayCode(@Field("token") String token);

    //校验支付密码
    @FormUrlEncoded
    @POST("user/match_pay_code.json")
    Observable<ApiModel<Integer>> checkPayCode(@Field("token") String token, @Field("payCode") String payCode);

    //修改交易密码
    @FormUrlEncoded
    @POST("user/modify_pay_code.json")
    Observable<ApiModel> updatePayCode(@Field("token") String token, @Field("oldPayCode") String oldPayCode,
                                       @Field("newPayCode") String newPayCode);

    //赛事中我的球队
    @FormUrlEncoded
    @POST("match/my_teams.json")
    Observable<ApiModel<List<MyTeamBean>>> getMatchMyTeam(@Field("token") String token, @Field("matchGroupId") String matchGroupId);

    //赛事报名分组
    @FormUrlEncoded
    @POST("match/team_enroll_divisions.json")
    Observable<ApiModel<List<MatchDivisionBean>>> getMatchApplyDivision(@Field("token") String token, @Field("matchGroupId") String matchGroupId,
                                                                        @Field("teamId") String teamId);

    //赛事报名
    @FormUrlEncoded
    @POST("match/team_enroll.json")
    Observable<ApiModel<ApplyMatchInfoBean>> getApplyMatchInfo(@Field("token") String token, @Field("matchGroupId") String matchGroupId,
                                                               @Field("teamId") String teamId);

    //赛事报名提交
    @FormUrlEncoded
    @POST("match/team_enroll_post.json")
    Observable<ApiModel<MatchApplyBean>> submitApplyMatch(@Field("token") String token, @Field("divisionId") String divisionId, @Field("teamId") String teamId,
                                                          @Field("signPic") String signPic, @Field("userList") String userList);

    //修改球队信息
    @FormUrlEncoded
    @POST("team/update_team.json")
    Observable<ApiModel> modifyTeamInfo(@Field("token") String token, @Field("teamId") String teamId, @Field("name") String teamName, @Field("pic") String teamPic,
                                        @Field("cid") String cid, @Field("type") Integer teamType, @Field("style") Integer teamStyle,
                                        @Field("colorId") String colorId, @Field("code") String code, @Field("positionId") String positionId);

    //申请赛事
    @FormUrlEncoded
    @POST("match/applay_match.json")
    Observable<ApiModel> applyMatch(@Field("token") String token, @Field("matchName") String matchName, @Field("sponsor") String sponsor,
                                    @Field("contactPerson") String contactPerson, @Field("contactTel") String contactTel,
                                    @Field("cid") String cid, @Field("matchInfo") String matchInfo);

    //消息列表
    @FormUrlEncoded
    @POST("user/message_type_list.json")
    Observable<ApiModel<List<MessageListBean>>> messageList(@Field("token") String token);

    //消息详情
    @FormUrlEncoded
    @POST("user/message_list.json")
    Observable<ApiModel<List<MessageDetailListBean>>> messageDetailList(@Field("token") String token,
                                                                        @Field("senderId") String senderId, @Field("type") int type, @Field("page") int page);

    //删除消息
    @FormUrlEncoded
    @POST("user/delete_message.json")
    Observable<ApiModel> deleteMessage(@Field("token") String token, @Field("messageOrgId") String messageOrgId);

    //删除某一发送方消息类型的消息列表
    @FormUrlEncoded
    @POST("user/delete_message_type.json")
    Observable<ApiModel> deleteMessageList(@Field("token") String token, @Field("senderId") String senderId, @Field("type") int type);

    //移除球队成员
    @FormUrlEncoded
    @POST("team/remove_player.json")
    Observable<ApiModel> removePlayer(@Field("token") String token, @Field("userId") String userId, @Field("teamId") String teamId);

    //设置球队成员类型
    @FormUrlEncoded
    @POST("team/set_player_type.json")
    Observable<ApiModel> modifyPlayerType(@Field("token") String token, @Field("userId") String userId, @Field("teamId") String teamId,
                                          @Field("playerType") Integer playerType);

    //球员排名
    @FormUrlEncoded
    @POST("match/member_ranking_list.json")
    Observable<ApiModel<RankPlayerDataBean>> getPlayerRanking(@Field("token") String token, @Field("groupId") String groupId,
                                                              @Field("divisionId") String divisionId);

    //修改球员位置
    @FormUrlEncoded
    @POST("team/update_player.json")
    Observable<ApiModel> modifyPlayerInfo(@Field("token") String token, @Field("teamId") String teamId, @Field("positionId") String positionId);

    //更新球员位置
    @FormUrlEncoded
    @POST("team/update_player.json")
    Observable<ApiModel> updateTeamPlayer(@Field("token") String token, @Field("teamId") String teamId, @Field("positionId") String positionId);

    //团队退出
    @FormUrlEncoded
    @POST("team/player_quit.json")
    Observable<ApiModel> quitTeam(@Field("token") String token, @Field("teamId") String teamId);

    //解散球队
    @FormUrlEncoded
    @POST("team/dismiss.json")
    Observable<ApiModel> deleteTeam(@Field("token") String token, @Field("teamId") String teamId);

    /**
     * The path is an absolute URL, so Retrofit sends this request to that host and ignores the
     * configured base URL. The other endpoints here follow the base URL, but this one stays fixed
     * regardless of it. No token field is sent; the call is keyed only by `account` and
     * `trade_no`, and the latter uses a snake_case name unlike the camelCase fields elsewhere. The
     * reply still goes through the same converter as `ApiModel<WechatOrderBean>`, so the other
     * host's body must match that envelope for parsing to succeed.
     */
    @FormUrlEncoded
    @POST("https://pay.example/pay/tenpay_prepay.htm")
    Observable<ApiModel<WechatOrderBean>> wechatPrepay(@Field("account") String account, @Field("trade_no") String tradeNo);


    //确认报名
    @FormUrlEncoded
    @POST("match/affirm_player.json")
    Observable<ApiModel> aFFirmEnrollUser(@Field("token") String token, @Field("matchGroupId") String matchGroupId,
                                          @Field("teamId") String teamId, @Field("userList") String userList);

    //修改报名球员
    @FormUrlEncoded
    @POST("match/modify_enroll_user.json")
    Observable<ApiModel> modifyEnrollUser(@Field("token") String token, @Field("matchGroupId") String matchGroupId,
                                          @Field("teamId") String teamId, @Field("userList") String userList);

    //赛事分组列表
    @FormUrlEncoded
    @POST("match/division_list.json")
    Observable<ApiModel<List<MatchDivisionBean>>> getMatchDivision(@Field("token") String token, @Field("matchGroupId") String matchGroupId);

    //查询赛事相册
    @FormUrlEncoded
    @POST("match/team_album_list.json")
    Observable<ApiModel<List<TeamPhotoBean>>> getMatchPhotos(@Field("token") String token, @Field("matchGroupId") String matchGroupId,
                                                             @Field("page") Integer page);


    //获取可报名选手
    @FormUrlEncoded
    @POST("match/enroll_players.json")
    Observable<ApiModel<MatchSelectPlayersBean>> getMatchPlayers(@Field("token") String token, @Field("type") Integer type,
                                                                 @Field("teamId") String teamId, @Field("matchGroupId") String matchGroupId,
                                                                 @Field("divisionId") String divisionId);


    //多文件上传
    @POST("common/upload_file.json")
    Observable<ApiModel<List<String>>> uploadFiles(@Body MultipartBody body);


    //我的明细的账单详情
    @FormUrlEncoded
    @POST("user/trade_info.json")
    Observable<ApiModel<TradeDetailBean>> tradeDetail(@Field("token") String token, @Field("tradeId") String tradeId);

    //我的明细 交易记录
    @FormUrlEncoded
    @POST("user/trade_list.json")
    Observable<ApiModel<List<TradeBean>>> tradeList(@Field("token") String token, @Field("queryMonth") String queryMonth, @Field("page") int page);


    //我的充值
    @FormUrlEncoded
    @POST("user/recharge.json")
    Observable<ApiModel<RechargeBean>> recharge(@Field("token") String token, @Field("amount") String amount);


    //赛事订单详情
    @FormUrlEncoded
    @POST("user/event_order_detail.json")
    Observable<ApiModel<EventOrderDetailBean>> eventOrderDetail(@Field("token") String token, @Field("eventId") String eventId);

    //赛事订单
    @FormUrlEncoded
    @POST("user/event_order_list.json")
    Observable<ApiModel<List<EventOrderBean>>> eventOrderList(@Field("token") String token, @Field("queryMonth") String queryMonth, @Field("page") int page);

    //服务信息
    @POST("common/service_info.json")
    Observable<ApiModel<ServiceInfoBean>> getServiceInfo();

    //我的商城列表
    @FormUrlEncoded
    @POST("user/mall_order_list.json")
    Observable<ApiModel<List<ShopOrderBean>>> shopOrderList(@Field("token") String token, @Field("queryMonth") String queryMonth, @Field("page") int page);


    //我的---服务配置
    @FormUrlEncoded
    @POST("user/service_nav.json")
    Observable<ApiModel<ServiceNavBean>> getServiceNav(@Field("token") String token);


    //发起赛事--获取赛事球队场地
    @FormUrlEncoded
    @POST("event/venue_list.json")
    Observable<ApiModel<AboutWarVenueBean>> getAboutWarVenues(@Field("token") String token, @Field("divisionId") String divisionId, @Field("teamId") String teamId);

    //赛事联系方式
    @FormUrlEncoded
    @POST("event/send_user_info.json")
    Observable<ApiModel<AboutWarInfoBean>> getAboutWarSendInfo(@Field("token") String token, @Field("divisionId") String divisionId);

    //报名订单详情
    @FormUrlEncoded
    @POST("user/enroll_order_detail.json")
    Observable<ApiModel<EnrollOrderDetailBean>> enrollOrderDetail(@Field("token") String token, @Field("orderId") String orderId);

    //我的报名订单列表
    @FormUrlEncoded
    @POST("user/enroll_order_list.json")
    Observable<ApiModel<List<EnrollOrderBean>>> enrollOrderList(@Field("token") String token, @Field("queryMonth") String queryMonth, @Field("page") int page);

    //取消战事
    @FormUrlEncoded
    @POST("user/event_order_cancel.json")
    Observable<ApiModel<String>> cancaleEventOrder(@Field("token") String token, @Field("eventId") String eventId);

    //意见反馈
    @FormUrlEncoded
    @POST("common/feedback.json")
    Observable<ApiModel> feedBack(@Field("token") String token, @Field("type") Integer type, @Field("content") String content);

    /**
     * Changes the account password by sending the token, the phone and the new `pwd` as form
     * fields. It asks for neither the old password nor a `verifyCode`, unlike `forgetPwd`, which
     * sends a verification code along with the new password. Any check that the user is entitled
     * to make the change must therefore happen before this call or on the server side. The
     * envelope comes back untyped, so success is judged only from the `ApiModel` fields, with no
     * payload to read.
     */
    @FormUrlEncoded
    @POST("auth/modify_password.json")
    Observable<ApiModel> modifyPassWord(@Field("token") String token, @Field("phone") String phone, @Field("pwd") String pwd);

    //修改绑定的手机号码
    @FormUrlEncoded
    @POST("auth/change_phone.json")
    Observable<ApiModel> modifyBindPhone(@Field("token") String token, @Field("oldPhone") String oldPhone, @Field("phone") String phone, @Field("verifyCode") String verifyCode);

    /**
     * The counterpart of `bindWeChat`. That method sends `unionId`, `unionNickname` and `unionPic`
     * with the token, while this one sends only the token. The server must work out which WeChat
     * link to remove from the session alone. Because a form-encoded method needs at least one
     * field, the token field must stay even if other details are dropped. The reply is an untyped
     * `ApiModel`, so callers can read only the envelope's status to learn whether the unbinding
     * took effect.
     */
    @FormUrlEncoded
    @POST("auth/unbind_wechat.json")
    Observable<ApiModel> wechatUnbind(@Field("token") String token);

    //获取推荐视频列表
    @FormUrlEncoded
    @POST("video/special_videos.json")
    Observable<ApiModel<SpecialVideoBean>> specialVideos(@Field("token") String token, @Field("page") int page);

    //视频标签列表
    @FormUrlEncoded
    @POST("video/new_tag_list.json")
    Observable<ApiModel<List<VideoTagBean>>> videoTags(@Field("token") String token);

    //用户认证信息获取（token）
    @FormUrlEncoded
    @POST("user/cert_info.json")
    Observable<ApiModel<CertifiactionInfoBean>> getUserCertInfo(@Field("token") String token);

    //用户认证信息提交
    @FormUrlEncoded
    @POST("user/certify.json")
    Observable<ApiModel> postUserCertInfo(@Field("token") String token, @Field("username") String certName, @Field("cardType") String idcardType,
                                          @Field("cardNumber") String idcardNun, @Field("certPic") String idcardImg, @Field("userPic") String cameraImg);

    //城市视频列表
    @FormUrlEncoded
    @POST("video/city_videos.json")
    Observable<ApiModel<List<VideoDetailBean>>> cityVideos(@Field("token") String token, @Field("teamId") String teamId,
                                                           @Field("cityId") String cityId, @Field("page") int page);

    //视频点赞
    @FormUrlEncoded
    @POST("video/video_praise.json")
    Observable<ApiModel> videoPraise(@Field("token") String token, @Field("videoId") String videoId, @Field("type") String type, @Field("videoType") String videoType);


    //取消收藏
    @FormUrlEncoded
    @POST("video/cancel_collection.json")
    Observable<ApiModel<String>> cancleCollection(@Field("token") String token, @Field("videoId") String videoId);

    //我的视频收藏列表
    @FormUrlEncoded
    @POST("video/collection_list.json")
    Observable<ApiModel<List<VideoDetailBean>>> myCollectionList(@Field("token") String token, @Field("page") int page);

    //我的球队视频列表
    @FormUrlEncoded
    @POST("video/my_team_videos.json")
    Observable<ApiModel<List<MyTeamVideosBean>>> myTeamVideos(@Field("token") String token, @Field("teamId") String teamId, @Field("page") int page);

    //球队视频
    @FormUrlEncoded
    @POST("video/team_videos.json")
    Observable<ApiModel<List<TeamVideoBean>>> teamVideos(@Field("token") String token, @Field("teamId") String teamId);

    //获取标签视频
    @FormUrlEncoded
    @POST("video/tag_videos.json")
    Observable<ApiModel<List<VideoDetailBean>>> getTagVideos(@Field("token") String token, @Field("tag") String tag, @Field("page") int page);

    //赛事比赛视频
    @FormUrlEncoded
    @POST("video/team_match_videos.json")
    Observable<ApiModel<List<TeamMatchVideosBean>>> teamMatchVideos(@Field("token") String token, @Field("teamId") String teamId, @Field("matchGroupId") String matchGroupId,
                                                                    @Field("page") int page);

    //赛事日程广告
    @FormUrlEncoded
    @POST("ad/match_schedule_ad.json")
    Observable<ApiModel<MatchScheduleAdBean>> matchScheduleAD(@Field("divisionId") String divisionId);

    //赛事——球队视频列表
    @FormUrlEncoded
    @POST("video/team_video_list.json")
    Observable<ApiModel<List<VideoDetailBean>>> teamVideosList(@Field("token") String token, @Field("matchGroupId") String matchGroupId, @Field("teamId") String teamId,
                                                               @Field("page") int page);

    //UGC视频发布
    @FormUrlEncoded
    @POST("video/diy_video.json")
    Observable<ApiModel<VideoPublishBean>> uploadDIYVideo(@Field("token") String token, @Field("picUrl") String picUrl, @Field("videoUrl") String videoUrl,
                                                          @Field("desc") String desc, @Field("tags") String tags);

    //UGC视频资源
    @FormUrlEncoded
    @POST("video/diy_video_sources.json")
    Observable<ApiModel<VideoSourcesBean>> getDIYVideoSources(@Field("token") String token);

    //UGC视频列表
    @FormUrlEncoded
    @POST("video/diy_video_list.json")
    Observable<ApiModel<List<VideoDetailBean>>> getDIYVideos(@Field("token") String token, @Field("page") int page,
                                                             @Field("videoFlag") int videoFlag, @Field("tag") String tag);

    //战事视频
    @FormUrlEncoded
    @POST("video/team_event_videos.json")
    Observable<ApiModel<List<TeamEventVideosBean>>> teamEventVideos(@Field("token") String token, @Field("eventId") String eventId, @Field("teamId") String teamId);

    //场馆活动广告
    @FormUrlEncoded
    @POST("ad/venue_activity.json")
    Observable<ApiModel<List<VenueActivityAdBean>>> venueActivityAd(@Field("venueId") String venueId);

    //启动页广告
    @POST("ad/load_page_ad_new.json")
    Observable<ApiModel<List<WelcomePicAdBean>>> loadPageAd();

    //准备发起赛事广告
    @FormUrlEncoded
    @POST("ad/venue_ad.json")
    Observable<ApiModel<VenueAdBean>> venueAd(@Field("venueIds") String venueIds);

    //wx登录接口
    @FormUrlEncoded
    @POST("auth/login_by_wechat.json")
    Observable<ApiModel<PhoneLogin>> wechatLogin(@Field("unionId") String unionId);

    //视频播放添加
    @FormUrlEncoded
    @POST("video/view_video.json")
    Observable<ApiModel> videoBrowse(@Field("token") String token, @Field("videoId") String videoId, @Field("type") int type);

    //我的赛事处--根据城市读取赛事列表
    @FormUrlEncoded
    @POST("match/match_list.json")
    Observable<ApiModel<HomeMatchBean>> getHomeMatch(@Field("token") String token, @Field("cid") String cid, @Field("teamId") String teamId, @Field("page") Integer page);

    //首页球队搜索列表
    @FormUrlEncoded
    @POST("team/search.json")
    Observable<ApiModel<List<MyTeamBean>>> teamSearch(@Field("token") String token, @Field("name") String name, @Field("page") Integer page);

    //首页赛事链接搜索列表
    @FormUrlEncoded
    @POST("match/search.json")
    Observable<ApiModel<HomeSearchBean>> homeSearch(@Field("token") String token, @Field("keyword") String keyword);

    //视频收藏
    @FormUrlEncoded
    @POST("video/collection.json")
    Observable<ApiModel<String>> collection(@Field("token") String token, @Field("videoId") String videoId, @Field("videoType") int videoType);

    //手机号码账号匹配
    @FormUrlEncoded
    @POST("auth/match_phone.json")
    Observable<ApiModel<Integer>> matchPhone(@Field("token") String token, @Field("phone") String phone);

    //手机号登录和验证码登录合一
    @FormUrlEncoded
    @POST("auth/login.json")
    Observable<ApiModel<PhoneLogin>> phoneLogin(@Field("phone") String phone, @Field("pwd") String pwd, @Field("type") Integer type);

    /**
     * Unlike the uploads that use a `MultipartBody`, the picture goes as the form field `picStr`.
     * Retrofit percent-encodes it inside an `application/x-www-form-urlencoded` body, so every
     * reserved character grows to three bytes. A large image makes this request much bigger than
     * the same data sent as multipart. `picType` travels next to it as a plain string, and the
     * parsed result comes back as an `OcrIdCardBean` inside the usual envelope.
     */
    @FormUrlEncoded
    @POST("common/ocr_idcard.json")
    Observable<ApiModel<OcrIdCardBean>> orcIdcard(@Field("token") String token, @Field("picType") String picType, @Field("picStr") String picStr);
}
