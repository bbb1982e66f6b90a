/*
 * Declares the app's server API for Retrofit: each method describes one POST request, and Retrofit
 * builds the implementation at run time, so there is no hand-written client code here. Most
 * methods are form-url-encoded, sending every parameter as a named form field. Retrofit drops a
 * field whose value is null, so the boxed Integer and String parameters are omitted when null,
 * while primitive int and double parameters are always sent. Relative paths resolve against the
 * base URL configured on the Retrofit instance, but the prepay method gives an absolute URL and
 * goes to that host instead. Each call returns an rx Observable that wraps the server's reply in
 * ApiModel, and with Retrofit's RxJava adapter the request is made on subscription, not when the
 * method is called.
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
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.beanlibrary.my.OcrIdCardBean;
import com.uf.beanlibrary.my.ServiceInfoBean;
import com.uf.beanlibrary.my.ShopOrderBean;
import com.uf.beanlibrary.my.TradeBean;
import com.uf.beanlibrary.my.TradeDetailBean;
import com.uf.beanlibrary.my.UserProfileBean;
import com.uf.beanlibrary.my.WechatOrderBean;
import com.uf.beanlibrary.service.ServiceNavBean;
import com.uf.beanlibrary.team.PlayerAgainstListBean;
import com.uf.beanlibrary.team.SearchPlayerInfoBean;
import com.uf.beanlibrary.team.SearchTeamInfoBean;
import com.uf.beanlibrary.team.TeamAgainstListBean;
import com.uf.beanlibrary.team.TeamDetailBean;
import com.uf.beanlibrary.team.TeamPhotoBean;
import com.uf.beanlibrary.team.TeamPlayerDetailBean;
import com.uf.beanlibrary.team.TeamPlayerInfoBean;
import com.uf.beanlibrary.video.MyTeamVideosBean;
import com.uf.beanlibrary.video.SpecialVideoBean;
import com.uf.beanlibrary.video.TeamEventVideosBean;
import com.uf.beanlibrary.video.TeamMatchVideosBean;
import com.uf.beanlibrary.video.TeamVideoBean;
import com.uf.beanlibrary.video.VideoDetailBean;
import com.uf.beanlibrary.video.VideoPublishBean;
import com.uf.beanlibrary.video.VideoTagBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiService {
    /**
     * 检测app是否需要升级
     *
     * @param appConfigId 配置id
     */
    @POST("common/app_update.json")
    @FormUrlEncoded
    Observable<ApiModel<AppInfoModel>> checkAppUpdate(@Field("appConfigId") String appConfigId, @Field("build") int build);

    /**
     * 获取app下载地址
     *
     * @param appId appId
     */
    @POST("common/get_app_url.json")
    @FormUrlEncoded
    Observable<ApiModel<AppInfoModel>> loadAppUrl(@Field("appId") String appId);

    /**
     * 刷新token
     *
     * @param token user token
     */
    @POST("auth/refresh_token.json")
    @FormUrlEncoded
    Observable<ApiModel<TokenModel>> refreshToken(@Field("token") String token);

    /**
     * 获取公共数据
     */
    @POST("common/service_info.json")
    Observable<ApiModel<ServiceInfoBean>> loadServiceInfo();

    /**
     * 获取启动页广告图
     */
    @POST("ad/load_page_ad_new.json")
    Observable<ApiModel<List<WelcomePicAdBean>>> loadWelcomeAds();

    /**
     * 令牌注册 接口
     *
     * @param clientType    clientType
     * @param appType       appType
     * @param equipmentKey  equipmentKey
     * @param token         user token
     * @param deviceRegisId 令牌id
     */
    @POST("auth/push_equipment.json")
    @FormUrlEncoded
    Observable<ApiModel> registerPushEquipment(@Field("token") String token, @Field("appType") String appType, @Field("clientType") Integer clientType, @Field("equipmentKey") String equipmentKey, @Field("pushKey") String deviceRegisId);

    /**
     * 获取验证码
     *
     * @param phone phone
     * @param type  验证码类型
     */
    @POST("auth/send_verify_code.json")
    @FormUrlEncoded
    Observable<ApiModel> sendVerifyCode(@Field("phone") String phone, @Field("type") Integer type);

    /**
     * 验证验证码
     *
     * @param phone      phone
     * @param verifyCode 验证码
     * @param type       type
     */
    @POST("auth/verify_code.json")
    @FormUrlEncoded
    Observable<ApiModel<Integer>> verifyCode(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("type") Integer type);

    /**
     * 注册
     *
     * @param registerWay 注册类型
     * @param phone       phone
     * @param pwd         pwd
     * @param verifyCode  验证码
     * @param nickname    昵称
     * @param sex         性别
     * @param pic         头像地址
     * @param birthMonth  生日
     * @param pid         省份
     * @param cid         城市
     * @param did         区
     */
    @FormUrlEncoded
    @POST("auth/register.json")
    Observable<ApiModel<PhoneLogin>> registerAccount(@Field("registerWay") String registerWay,
                                                     @Field("phone") String phone,
                                                     @Field("pwd") String pwd,
                                                     @Field("verifyCode") String verifyCode,
                                                     @Field("pic") String pic,
                                                     @Field("nickname") String nickname,
                                                     @Field("sex") Integer sex,
                                                     @Field("birthMonth") String birthMonth,
                                                     @Field("pid") String pid,
                                                     @Field("cid") String cid,
                                                     @Field("did") String did);
    /**
     * 登录
     *
     * @param phone phone
     * @param pwd   pwd
     * @param type  type
     */
    @POST("auth/login.json")
    @FormUrlEncoded
    Observable<ApiModel<PhoneLogin>> login(@Field("phone") String phone, @Field("pwd") String pwd, @Field("type") Integer type);

    /**
     * 微信绑定
     */
    @POST("auth/bind_wechat.json")
    @FormUrlEncoded
    Observable<ApiModel> bindWechat(@Field("token") String token, @Field("unionId") String unionId, @Field("unionNickname") String unionNickname, @Field("unionPic") String unionPic);

    /**
     * 微信解绑
     *
     * @param token user token
     */
    @POST("auth/unbind_wechat.json")
    @FormUrlEncoded
    Observable<ApiModel> unbindWechat(@Field("token") String token);

    /**
     * 微信登录
     */
    @POST("auth/login_by_wechat.json")
    @FormUrlEncoded
    Observable<ApiModel<PhoneLogin>> loginByWechat(@Field("unionId") String unionId);

    /**
     * 验证是否和微信匹配
     *
     * @param token user token
     * @param phone user phone
     */
    @POST("auth/match_phone.json")
    @FormUrlEncoded
    Observable<ApiModel<Integer>> matchPhone(@Field("token") String token, @Field("phone") String phone);

    /**
     * 微信绑定手机号
     *
     * @param phone      user phone
     * @param verifyCode verifyCode
     * @param unionId    unionId
     */
    @POST("auth/wechat_bind_phone.json")
    @FormUrlEncoded
    Observable<ApiModel<PhoneLogin>> wechatBindPhone(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("unionId") String unionId);

    /**
     * 绑定手机号
     *
     * @param registerWay 注册类型
     * @param phone       phone
     * @param verifyCode  验证码
     * @param nickname    昵称
     * @param sex         性别
     * @param pic         头像地址
     * @param birthMonth  生日
     * @param pid         省份
     * @param cid         城市
     * @param did         区
     */
    @FormUrlEncoded
    @POST("auth/bind_phone.json")
    Observable<ApiModel<PhoneLogin>> bindPhone(@Field("registerWay") String registerWay,
                                               @Field("phone") String phone,
                                               @Field("verifyCode") String verifyCode,
                                               @Field("nickname") String nickname,
                                               @Field("sex") Integer sex,
                                               @Field("pic") String pic,
                                               @Field("birthMonth") String birthMonth,
                                               @Field("pid") String pid,
                                               @Field("cid") String cid,
                                               @Field("did") String did,
                                               @Field("unionId") String unionId,
                                               @Field("unionNickname") String unionNickname,
                                               @Field("unionPic") String unionPic);

    /**
     * 绑定手机号
     *
     * @param phone      user phone
     * @param verifyCode verifyCode
     */
    @FormUrlEncoded
    @POST("auth/bind_phone_account.json")
    Observable<ApiModel<PhoneLogin>> bindPhoneAccount(@Field("phone") String phone,
                                                      @Field("verifyCode") String verifyCode,
                                                      @Field("unionId") String unionId,
                                                      @Field("unionNickname") String unionNickname,
                                                      @Field("unionPic") String unionPic);

    /**
     * 修改手机号
     *
     * @param token      user token
     * @param oldPhone   oldPhone
     * @param phone      phone
     * @param verifyCode verifyCode
     */
    @POST("auth/change_phone.json")
    @FormUrlEncoded
    Observable<ApiModel> changePhone(@Field("token") String token, @Field("oldPhone") String oldPhone, @Field("phone") String phone, @Field("verifyCode") String verifyCode);

    /**
     * 判断用户手机号是否存在
     *
     * @param phone phone
     */
    @POST("auth/is_phone_exist.json")
    @FormUrlEncoded
    Observable<ApiModel<Integer>> isPhoneExist(@Field("phone") String phone);

    /**
     * 判断手机号是否可用
     *
     * @param phone phone
     */
    @POST("auth/is_phone_available.json")
    @FormUrlEncoded
    Observable<ApiModel<Integer>> isPhoneAvailable(@Field("phone") String phone);

    /**
     * 找回密码
     *
     * @param phone      phone
     * @param verifyCode verifyCode
     * @param pwd        pwd
     */
    @POST("auth/retrieve_password.json")
    @FormUrlEncoded
    Observable<ApiModel> retrievePassword(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("pwd") String pwd);

    /**
     * 修改密码
     *
     * @param token token
     * @param phone phone
     * @param pwd   pwd
     */
    @POST("auth/modify_password.json")
    @FormUrlEncoded
    Observable<ApiModel> modifyPassword(@Field("token") String token, @Field("phone") String phone, @Field("pwd") String pwd);

    /**
     * 退出登录
     *
     * @param token token
     */
    @POST("auth/logout.json")
    @FormUrlEncoded
    Observable<ApiModel> logout(@Field("token") String token);

    /**
     * 获取视频标签列表
     *
     * @param token token
     */
    @FormUrlEncoded
    @POST("video/new_tag_list.json")
    Observable<ApiModel<List<VideoTagBean>>> loadVideoTags(@Field("token") String token);

    /**
     * 获取我参与的赛事组
     *
     * @param token token
     */
    @FormUrlEncoded
    @POST("match/my_teams.json")
    Observable<ApiModel<List<MyTeamBean>>> loadMatchTeams(@Field("token") String token, @Field("matchGroupId") String matchGroupId);

    /**
     * 搜索赛事
     *
     * @param token   token
     * @param keyword 搜索关键字
     */
    @FormUrlEncoded
    @POST("match/search.json")
    Observable<ApiModel<HomeSearchBean>> searchMatches(@Field("token") String token, @Field("keyword") String keyword);

    /**
     * 申请赛事
     *
     * @param token         token
     * @param matchName     赛事名称
     * @param sponsor       主办方
     * @param contactPerson 联系人
     * @param contactTel    联系电话
     * @param cid           城市id
     * @param matchInfo     赛事信息
     */
    @FormUrlEncoded
    @POST("match/applay_match.json")
    Observable<ApiModel> applyMatch(@Field("token") String token, @Field("matchName") String matchName,
                                    @Field("sponsor") String sponsor, @Field("contactPerson") String contactPerson,
                                    @Field("contactTel") String contactTel, @Field("cid") String cid,
                                    @Field("matchInfo") String matchInfo);

    /**
     * 获取精彩视频列表
     *
     * @param token token
     * @param page  当前页数
     */
    @FormUrlEncoded
    @POST("video/special_videos.json")
    Observable<ApiModel<SpecialVideoBean>> loadSpecialVideos(@Field("token") String token, @Field("page") int page);

    /**
     * 首页赛事列表
     *
     * @param token  token
     * @param teamId teamId
     * @param cid    cid
     * @param page   page
     */
    @FormUrlEncoded
    @POST("match/match_list.json")
    Observable<ApiModel<HomeMatchBean>> loadMatchList(@Field("token") String token, @Field("cid") String cid, @Field("teamId") String teamId, @Field("page") Integer page);

    /**
     * 我的团队
     *
     * @param token token
     */
    @FormUrlEncoded
    @POST("user/my_teams.json")
    Observable<ApiModel<List<MyTeamBean>>> loadMyTeams(@Field("token") String token);

    /**
     * 搜索团队
     *
     * @param token token
     * @param name  队名
     * @param page  page
     */
    @FormUrlEncoded
    @POST("team/search.json")
    Observable<ApiModel<List<MyTeamBean>>> searchTeams(@Field("token") String token, @Field("name") String name, @Field("page") Integer page);

    /**
     * 获取用户信息
     *
     * @param token token
     */
    @POST("user/profile.json")
    @FormUrlEncoded
    Observable<ApiModel<UserProfileBean>> loadUserProfile(@Field("token") String token);

    /**
     * 修改用户信息
     *
     * @param token      token
     * @param nickname   昵称
     * @param sex        性别
     * @param pic        头像地址
     * @param birthMonth 生日
     */
    @POST("user/modify_info.json")
    @FormUrlEncoded
    Observable<ApiModel> modifyInfo(@Field("token") String token,
                                    @Field("pic") String pic,
                                    @Field("nickname") String nickname,
                                    @Field("sex") Integer sex,
                                    @Field("birthMonth") String birthMonth,
                                    @Field("pid") String pid,
                                    @Field("cid") String cid,
                                    @Field("did") String did,
                                    @Field("height") String height,
                                    @Field("weight") int weight);

    /**
     * 上传文件
     *
     * @param file 文件请求体
     */
    @POST("common/upload_file.json")
    Observable<ApiModel<String>> uploadFile(@Body MultipartBody file);

    /**
     * 身份证识别
     *
     * @param token   token
     * @param picType picType
     * @param picStr  picStr
     */
    @FormUrlEncoded
    @POST("common/ocr_idcard.json")
    Observable<ApiModel<OcrIdCardBean>> ocrIdCard(@Field("token") String token, @Field("picType") String picType, @Field("picStr") String picStr);

    /**
     * 获取赛事组详情
     *
     * @param token        token
     * @param matchGroupId 赛事组id
     * @param teamId       tema id
     * @param cid          city id
     */
    @FormUrlEncoded
    @POST("match/group_topic_new.json")
    Observable<ApiModel<MatchDetailDataBean>> loadMatchGroupTopic(@Field("token") String token, @Field("matchGroupId") String matchGroupId, @Field("teamId") String teamId, @Field("cid") String cid);

    /**
     * 获取赛事更多赛程
     *
     * @param token        token
     * @param matchGroupId 赛季id
     * @param teamId       约战团队
     */
    @FormUrlEncoded
    @POST("event/user_schedule.json")
    Observable<ApiModel<MoreScheduleBean>> loadUserSchedule(@Field("token") String token, @Field("matchGroupId") String matchGroupId, @Field("teamId") String teamId);

    /**
     * 获取赛程赛果
     *
     * @param token      token
     * @param divisionId 赛事id
     * @param teamId     tema id
     * @param page       page
     */
    @FormUrlEncoded
    @POST("event/success_list.json")
    Observable<ApiModel<MatchScheduleBean>> loadSuccessList(@Field("token") String token, @Field("divisionId") String divisionId,
                                                            @Field("teamId") String teamId, @Field("page") Integer page);

    /**
     * 获取动态数据
     *
     * @param token      token
     * @param divisionId 赛事id
     * @param teamId     tema id
     */
    @FormUrlEncoded
    @POST("match/group_topic_data_new.json")
    Observable<ApiModel<MatchDetailDynamicDataBean>> loadMatchDynamicData(@Field("token") String token, @Field("divisionId") String divisionId,
                                                                          @Field("teamId") String teamId);

    /**
     * 获取球员数据
     *
     * @param token        token
     * @param matchGroupId 赛事组id
     * @param divisionId   divisionId
     */
    @FormUrlEncoded
    @POST("match/member_ranking_list.json")
    Observable<ApiModel<RankPlayerDataBean>> loadMemberRanking(@Field("token") String token, @Field("groupId") String matchGroupId,
                                                               @Field("divisionId") String divisionId);

    /**
     * 获取球队排名数据
     *
     * @param token      token
     * @param divisionId 赛事id
     * @param page       page
     */
    @FormUrlEncoded
    @POST("match/team_ranking_list.json")
    Observable<ApiModel<MatchRankingBean>> loadTeamRanking(@Field("token") String token, @Field("divisionId") String divisionId, @Field("page") Integer page);

    /**
     * 获取团队资料
     *
     * @param token  token
     * @param teamId tema id
     */
    @FormUrlEncoded
    @POST("team/profile.json")
    Observable<ApiModel<TeamDetailBean>> loadTeamProfile(@Field("token") String token, @Field("teamId") String teamId);

    /**
     * 获取队员列表
     *
     * @param token  token
     * @param teamId tema id
     */
    @FormUrlEncoded
    @POST("team/player_list.json")
    Observable<ApiModel<List<TeamPlayerInfoBean>>> loadTeamPlayers(@Field("token") String token, @Field("teamId") String teamId, @Field("page") Integer page);

    /**
     * 获取其他队员信息
     *
     * @param token  token
     * @param userId userId
     */
    @FormUrlEncoded
    @POST("user/data_info.json")
    Observable<ApiModel<TeamPlayerDetailBean>> loadPlayerInfo(@Field("token") String token, @Field("userId") String userId);

    /**
     * 设置队员类型
     *
     * @param token      token
     * @param userId     userId
     * @param teamId     teamId
     * @param playerType playerType
     */
    @FormUrlEncoded
    @POST("team/set_player_type.json")
    Observable<ApiModel> setPlayerType(@Field("token") String token, @Field("userId") String userId,
                                       @Field("teamId") String teamId, @Field("playerType") Integer playerType);

    /**
     * 获取赛事报名组别
     *
     * @param token        token
     * @param matchGroupId matchGroupId
     */
    @POST("match/division_list.json")
    @FormUrlEncoded
    Observable<ApiModel<List<MatchDivisionBean>>> loadMatchDivisions(@Field("token") String token, @Field("matchGroupId") String matchGroupId);

    /**
     * 获取赛事球队列表
     */
    @POST("match/team_list.json")
    @FormUrlEncoded
    Observable<ApiModel<MatchTeamBean>> loadDivisionTeams(@Field("token") String token, @Field("divisionId") String divisionId, @Field("page") Integer page);

    /**
     * 获取赛事球队球员列表
     *
     * @param token      token
     * @param divisionId divisionId
     * @param teamId     teamId
     */
    @POST("match/team_player_list.json")
    @FormUrlEncoded
    Observable<ApiModel<MatchTeamDetailBean>> loadMatchTeamPlayers(@Field("token") String token, @Field("divisionId") String divisionId, @Field("teamId") String teamId);

    /**
     * 获取球员赛程
     *
     * @param token  token
     * @param userId userId
     * @param page   page
     */
    @FormUrlEncoded
    @POST("match/user_event_data_list.json")
    Observable<ApiModel<List<PlayerAgainstListBean>>> loadPlayerAgainstList(@Field("token") String token, @Field("userId") String userId, @Field("page") int page);

    /**
     * 加入团队
     *
     * @param token  token
     * @param teamId tema id
     */
    @FormUrlEncoded
    @POST("team/player_join.json")
    Observable<ApiModel<MyTeamBean>> joinTeam(@Field("token") String token, @Field("teamId") String teamId, @Field("code") String code);

    /**
     * 修改用户位置
     *
     * @param token      token
     * @param teamId     tema id
     * @param positionId 位置id
     */
    @FormUrlEncoded
    @POST("team/update_player.json")
    Observable<ApiModel> updatePlayerPosition(@Field("token") String token, @Field("teamId") String teamId, @Field("positionId") String positionId);

    /**
     * 从团队删除球员
     *
     * @param token  token
     * @param teamId tema id
     * @param userId userId
     */
    @FormUrlEncoded
    @POST("team/remove_player.json")
    Observable<ApiModel> removeTeamPlayer(@Field("token") String token, @Field("userId") String userId, @Field("teamId") String teamId);

    /**
     * 解散团队
     *
     * @param token  token
     * @param teamId tema id
     */
    @FormUrlEncoded
    @POST("team/dismiss.json")
    Observable<ApiModel> dismissTeam(@Field("token") String token, @Field("teamId") String teamId);

    /**
     * 退出团队
     *
     * @param token  token
     * @param teamId tema id
     */
    @FormUrlEncoded
    @POST("team/player_quit.json")
    Observable<ApiModel> quitTeamPlayer(@Field("token") String token, @Field("teamId") String teamId);

    /**
     * 修改队员赛事位置
     *
     * @param token      token
     * @param teamId     tema id
     * @param positionId 位次id
     */
    @FormUrlEncoded
    @POST("team/update_player.json")
    Observable<ApiModel> updatePlayerPositionForTeam(@Field("token") String token, @Field("teamId") String teamId, @Field("positionId") String positionId);

    /**
     * 创建团队
     *
     * @param token  token
     * @param name   队名
     * @param pic    团队照片地址
     * @param cid    城市id
     * @param type   隶属类型
     * @param style  类型
     * @param colorId 队服颜色id
     * @param code   入队验证码
     */
    @FormUrlEncoded
    @POST("team/create.json")
    Observable<ApiModel<MyTeamBean>> createTeam(@Field("token") String token,
                                                @Field("name") String name,
                                                @Field("pic") String pic,
                                                @Field("cid") String cid,
                                                @Field("type") Integer type,
                                                @Field("style") Integer style,
                                                @Field("colorId") String colorId,
                                                @Field("code") String code,
                                                @Field("positionId") String positionId);

    /**
     * 修改团队
     *
     * @param token  token
     * @param name   队名
     * @param pic    团队照片地址
     * @param cid    城市id
     * @param type   隶属类型
     * @param style  类型
     * @param colorId 队服颜色id
     * @param code   入队验证码
     */
    @FormUrlEncoded
    @POST("team/update_team.json")
    Observable<ApiModel> updateTeam(@Field("token") String token,
                                    @Field("teamId") String teamId,
                                    @Field("name") String name,
                                    @Field("pic") String pic,
                                    @Field("cid") String cid,
                                    @Field("type") Integer type,
                                    @Field("style") Integer style,
                                    @Field("colorId") String colorId,
                                    @Field("code") String code,
                                    @Field("positionId") String positionId);

    /**
     * 获取赛内球员列表
     *
     * @param token        token
     * @param type         type
     * @param teamId       teamId
     * @param matchGroupId matchGroupId
     * @param divisionId   divisionId
     */
    @FormUrlEncoded
    @POST("match/enroll_players.json")
    Observable<ApiModel<MatchSelectPlayersBean>> loadEnrollPlayers(@Field("token") String token, @Field("type") Integer type,
                                                                   @Field("teamId") String teamId, @Field("matchGroupId") String matchGroupId,
                                                                   @Field("divisionId") String divisionId);

    /**
     * 团队创建照片
     *
     * @param token     token
     * @param teamId    teamId
     * @param albumMemo image desc
     * @param photoList 图片地址
     */
    @FormUrlEncoded
    @POST("team/album_add.json")
    Observable<ApiModel<TeamPhotoBean>> addTeamAlbum(@Field("token") String token,
                                                     @Field("teamId") String teamId,
                                                     @Field("albumMemo") String albumMemo,
                                                     @Field("photoList") String photoList,
                                                     @Field("matchGroupId") String matchGroupId);

    /**
     * 赛内图片列表
     *
     * @param token        token
     * @param page         page
     * @param matchGroupId matchGroupId
     */
    @FormUrlEncoded
    @POST("match/team_album_list.json")
    Observable<ApiModel<List<TeamPhotoBean>>> loadMatchTeamAlbum(@Field("token") String token, @Field("matchGroupId") String matchGroupId, @Field("page") Integer page);

    /**
     * 团队图片列表
     *
     * @param token  token
     * @param teamId teamId
     * @param page   page
     */
    @FormUrlEncoded
    @POST("team/album_list.json")
    Observable<ApiModel<List<TeamPhotoBean>>> loadTeamAlbum(@Field("token") String token, @Field("teamId") String teamId, @Field("page") Integer page);

    /**
     * 团队图片删除
     *
     * @param token   token
     * @param albumId albumId
     */
    @FormUrlEncoded
    @POST("team/album_delete.json")
    Observable<ApiModel> deleteTeamAlbum(@Field("token") String token, @Field("albumId") String albumId);

    /**
     * 获取赛内球队列表
     */
    @POST("match/team_info_list.json")
    @FormUrlEncoded
    Observable<ApiModel<List<SearchTeamInfoBean>>> searchTeamInfo(@Field("token") String token, @Field("teamName") String teamName, @Field("page") int page);

    /**
     * 获取赛内球员个人列表
     */
    @POST("match/user_info_list.json")
    @FormUrlEncoded
    Observable<ApiModel<List<SearchPlayerInfoBean>>> searchPlayerInfo(@Field("token") String token, @Field("userName") String userName, @Field("page") int page);

    /**
     * 获取报名信息
     */
    @POST("match/team_enroll.json")
    @FormUrlEncoded
    Observable<ApiModel<ApplyMatchInfoBean>> loadTeamEnrollInfo(@Field("token") String token, @Field("matchGroupId") String matchGroupId, @Field("teamId") String teamId);

    /**
     * 获取组别列表
     */
    @FormUrlEncoded
    @POST("match/team_enroll_divisions.json")
    Observable<ApiModel<List<MatchDivisionBean>>> loadTeamEnrollDivisions(@Field("token") String token, @Field("matchGroupId") String matchGroupId, @Field("teamId") String teamId);

    /**
     * 提交团队报名
     *
     * @param token    token
     * @param signPic  签名图片地址
     * @param userList 球员ids
     */
    @FormUrlEncoded
    @POST("match/team_enroll_post.json")
    Observable<ApiModel<MatchApplyBean>> submitTeamEnroll(@Field("token") String token, @Field("divisionId") String divisionId,
                                                          @Field("teamId") String teamId, @Field("signPic") String signPic, @Field("userList") String userList);

    /**
     * 审核团队报名
     *
     * @param token        token
     * @param matchGroupId matchGroupId
     * @param teamId       teamId
     * @param userList     user list
     */
    @FormUrlEncoded
    @POST("match/affirm_player.json")
    Observable<ApiModel> affirmPlayers(@Field("token") String token, @Field("matchGroupId") String matchGroupId,
                                       @Field("teamId") String teamId, @Field("userList") String userList);

    /**
     * 修改报名队员
     *
     * @param token        token
     * @param matchGroupId matchGroupId
     * @param teamId       teamId
     * @param userList     userList
     */
    @FormUrlEncoded
    @POST("match/modify_enroll_user.json")
    Observable<ApiModel> modifyEnrollUsers(@Field("token") String token, @Field("matchGroupId") String matchGroupId,
                                           @Field("teamId") String teamId, @Field("userList") String userList);

    /**
     * 检测是否可创建团队
     */
    @FormUrlEncoded
    @POST("team/is_team_full.json")
    Observable<ApiModel<Integer>> isTeamFull(@Field("token") String token);

    /**
     * 获取预约记录
     *
     * @param token      token
     * @param queryMonth 查询月份
     * @param page       page
     */
    @FormUrlEncoded
    @POST("user/event_order_list.json")
    Observable<ApiModel<List<EventOrderBean>>> loadEventOrders(@Field("token") String token, @Field("queryMonth") String queryMonth, @Field("page") int page);

    /**
     * 获取预约详情
     *
     * @param token   token
     * @param eventId eventId
     */
    @FormUrlEncoded
    @POST("user/event_order_detail.json")
    Observable<ApiModel<EventOrderDetailBean>> loadEventOrderDetail(@Field("token") String token, @Field("eventId") String eventId);

    /**
     * 获取报名记录
     *
     * @param token      token
     * @param queryMonth 查询月份
     * @param page       page
     */
    @FormUrlEncoded
    @POST("user/enroll_order_list.json")
    Observable<ApiModel<List<EnrollOrderBean>>> loadEnrollOrders(@Field("token") String token, @Field("queryMonth") String queryMonth, @Field("page") int page);

    /**
     * 获取商城订单记录
     *
     * @param token      token
     * @param queryMonth 查询月份
     * @param page       page
     */
    @FormUrlEncoded
    @POST("user/mall_order_list.json")
    Observable<ApiModel<List<ShopOrderBean>>> loadShopOrders(@Field("token") String token, @Field("queryMonth") String queryMonth, @Field("page") int page);

    /**
     * 获取报名详情
     *
     * @param token   token
     * @param orderId orderId
     */
    @FormUrlEncoded
    @POST("user/enroll_order_detail.json")
    Observable<ApiModel<EnrollOrderDetailBean>> loadEnrollOrderDetail(@Field("token") String token, @Field("orderId") String orderId);

    /**
     * 获取约战商品
     *
     * @param token         token
     * @param did           did
     * @param divisionId    divisionId
     * @param longitude     longitude
     * @param latitude      latitude
     */
    @FormUrlEncoded
    @POST("event/products.json")
    Observable<ApiModel<List<MatchServiceBean>>> loadServiceProducts(@Field("token") String token, @Field("divisionId") String divisionId, @Field("did") String did, @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * 发起约战组委会
     *
     * @param token       token
     * @param divisionId  divisionId
     * @param teamId      teamId
     * @param venueSiteId venueSiteId
     * @param productId   productId
     * @param payStyle    payStyle
     * @param remark      备注
     * @param secret      secret 约战暗号
     */
    @FormUrlEncoded
    @POST("event/send_official.json")
    Observable<ApiModel<SendWarBean>> sendOfficialWar(@Field("token") String token, @Field("divisionId") String divisionId,
                                                      @Field("teamId") String teamId, @Field("venueSiteId") String venueSiteId,
                                                      @Field("productId") String productId, @Field("colorId") String colorId,
                                                      @Field("payStyle") String payStyle, @Field("remark") String remark, @Field("secret") String secret);

    /**
     * 发起约战个人
     *
     * @param token      token
     * @param divisionId divisionId
     * @param teamId     teamId
     * @param teamSiteId teamSiteId
     * @param productId  productId
     * @param beginDate  beginDate
     * @param siteFee    siteFee
     * @param payStyle   payStyle
     * @param remark     备注
     * @param secret     secret 约战暗号
     */
    @FormUrlEncoded
    @POST("event/send_personal.json")
    Observable<ApiModel<SendWarBean>> sendPersonalWar(@Field("token") String token, @Field("divisionId") String divisionId,
                                                      @Field("teamId") String teamId, @Field("teamSiteId") String teamSiteId,
                                                      @Field("productId") String productId, @Field("colorId") String colorId, @Field("beginDate") String beginDate,
                                                      @Field("siteFee") String siteFee, @Field("payStyle") String payStyle,
                                                      @Field("remark") String remark, @Field("secret") String secret);

    /**
     * 获取可用时间段
     * @param token  token
     * @param divisionId   divisionId
     * @param venueId      venueId
     */
    @FormUrlEncoded
    @POST("event/send_dates.json")
    Observable<ApiModel<List<String>>> loadSendDates(@Field("token") String token, @Field("divisionId") String divisionId, @Field("venueId") String venueId
    );

    /**
     * 获取约战场地时间表列表
     *
     * @param token        token
     * @param date         日期
     * @param venueId      venueId
     * @param divisionId   divisionId
     */
    @FormUrlEncoded
    @POST("event/venue_sites.json")
    Observable<ApiModel<List<VenueSiteBean>>> loadVenueSites(@Field("token") String token, @Field("divisionId") String divisionId,
                                                             @Field("venueId") String venueId,
                                                             @Field("date") String date
    );

    /**
     * 可约时间列表
     *
     * @param token    token
     */
    @FormUrlEncoded
    @POST("event/send_time.json")
    Observable<ApiModel<SendMatchTimeBean>> loadSendTimes(@Field("token") String token);

    /**
     * 等待应战列表
     *
     * @param token  token
     * @param divisionId divisionId
     * @param page   page
     */
    @FormUrlEncoded
    @POST("event/wait_response_list.json")
    Observable<ApiModel<List<MatchFightBean>>> loadWaitResponseList(@Field("token") String token, @Field("divisionId") String divisionId, @Field("page") Integer page);

    /**
     * 实名认证
     *
     * @param token token
     */
    @FormUrlEncoded
    @POST("user/certify.json")
    Observable<ApiModel> certifyUser(@Field("token") String token, @Field("username") String username,
                                     @Field("cardType") String cardType, @Field("cardNumber") String cardNumber,
                                     @Field("certPic") String certPic, @Field("userPic") String userPic);

    /**
     * 获取约战信息
     *
     * @param token      token
     * @param divisionId divisionId
     */
    @FormUrlEncoded
    @POST("event/send_user_info.json")
    Observable<ApiModel<AboutWarInfoBean>> loadWarUserInfo(@Field("token") String token, @Field("divisionId") String divisionId);

    /**
     * 获取应战信息
     *
     * @param token      token
     * @param eventId   eventId
     */
    @FormUrlEncoded
    @POST("event/wait_response_info.json")
    Observable<ApiModel<MatchRespnseInfoBean>> loadWaitResponseInfo(@Field("token") String token, @Field("eventId") String eventId);

    /**
     * 移除约战暗号
     *
     * @param token      token
     * @param eventId    eventId
     */
    @FormUrlEncoded
    @POST("event/remove_secret.json")
    Observable<ApiModel> removeSecret(@Field("token") String token, @Field("eventId") String eventId);

    /**
     * 获取应战场馆列表
     *
     * @param token      token
     * @param divisionId divisionId
     * @param teamId     teamId
     */
    @FormUrlEncoded
    @POST("event/venue_list.json")
    Observable<ApiModel<AboutWarVenueBean>> loadAboutVenues(@Field("token") String token, @Field("divisionId") String divisionId, @Field("teamId") String teamId);

    /**
     * 添加约战场地
     *
     * @param token      token
     * @param divisionId divisionId
     * @param teamId     teamId
     * @param name       name
     * @param address    address
     * @param longitude  longitude
     * @param latitude   latitude
     */
    @FormUrlEncoded
    @POST("event/add_team_site.json")
    Observable<ApiModel<TeamSitesBean>> addTeamSite(@Field("token") String token,
                                                    @Field("divisionId") String divisionId, @Field("teamId") String teamId,
                                                    @Field("name") String name, @Field("address") String address,
                                                    @Field("longitude") double longitude, @Field("latitude") double latitude);

    /**
     * 应战
     *
     * @param token      token
     * @param teamId    teamId
     * @param eventId   eventId
     * @param remark   remark
     */
    @FormUrlEncoded
    @POST("event/response.json")
    Observable<ApiModel<ResponseWarSuccessBean>> respondWar(@Field("token") String token, @Field("teamId") String teamId,
                                                            @Field("eventId") String eventId, @Field("colorId") String colorId,
                                                            @Field("remark") String remark, @Field("secret") String secret);

    /**
     * 应战信息
     *
     * @param token token
     */
    @FormUrlEncoded
    @POST("event/response_user_info.json")
    Observable<ApiModel<MatchResponseWarInfoBean>> loadResponseUserInfo(@Field("token") String token, @Field("eventId") String eventId, @Field("secret") String secret);

    /**
     * 获取服务首页导航数据
     *
     * @param token token
     */
    @FormUrlEncoded
    @POST("user/service_nav.json")
    Observable<ApiModel<ServiceNavBean>> loadServiceNav(@Field("token") String token);

    /**
     * 获取资金流向列表
     *
     * @param token      token
     * @param queryMonth 查询月份
     * @param page       page
     */
    @FormUrlEncoded
    @POST("user/trade_list.json")
    Observable<ApiModel<List<TradeBean>>> loadTradeList(@Field("token") String token, @Field("queryMonth") String queryMonth, @Field("page") int page);

    /**
     * 获取资金流向详情
     *
     * @param token   token
     * @param tradeId tradeId
     */
    @FormUrlEncoded
    @POST("user/trade_info.json")
    Observable<ApiModel<TradeDetailBean>> loadTradeDetail(@Field("token") String token, @Field("tradeId") String tradeId);

    /**
     * 检测支付密码可用性
     *
     * @param token   token
     * @param payCode payCode
     */
    @FormUrlEncoded
    @POST("user/match_pay_code.json")
    Observable<ApiModel<Integer>> verifyMatchPayCode(@Field("token") String token, @Field("payCode") String payCode);

    /**
     * 是否设置了支付密码
     *
     * @param token   token
     */
    @FormUrlEncoded
    @POST("user/check_pay_code.json")
    Observable<ApiModel<Integer>> hasPayCode(@Field("token") String token);

    /**
     * 发送验证码
     *
     * @param token   token
     */
    @FormUrlEncoded
    @POST("user/send_code.json")
    Observable<ApiModel> sendPayCode(@Field("token") String token);

    /**
     * 校验验证码
     *
     * @param token      token
     * @param verifyCode verifyCode
     */
    @FormUrlEncoded
    @POST("user/verify_code.json")
    Observable<ApiModel<String>> verifyUserCode(@Field("token") String token, @Field("verifyCode") String verifyCode);

    /**
     * 修改支付密码
     *
     * @param token    token
     * @param oldPayCode oldPayCode
     * @param newPayCode newPayCode
     */
    @FormUrlEncoded
    @POST("user/modify_pay_code.json")
    Observable<ApiModel> modifyPayCode(@Field("token") String token, @Field("oldPayCode") String oldPayCode, @Field("newPayCode") String newPayCode);

    /**
     * 设置支付密码
     *
     * @param token      token
     * @param payCode    payCode
     * @param verifyCode verifyCode
     */
    @FormUrlEncoded
    @POST("user/set_pay_code.json")
    Observable<ApiModel> setPayCode(@Field("token") String token, @Field("verifyCode") String verifyCode, @Field("payCode") String payCode);

    /**
     * 获取钱包余额
     *
     * @param token   token
     */
    @FormUrlEncoded
    @POST("user/wallet_balance.json")
    Observable<ApiModel<String>> loadWalletBalance(@Field("token") String token);

    /**
     * 钱包支付
     *
     * @param token   token
     * @param tradeType tradeType
     * @param payCode payCode
     * @param tradeId tradeId
     */
    @FormUrlEncoded
    @POST("common/wallet_pay.json")
    Observable<ApiModel<String>> payWithWallet(@Field("token") String token, @Field("payCode") String payCode,
                                               @Field("tradeId") String tradeId, @Field("tradeType") String tradeType);

    /**
     * 提现
     *
     * @param token   token
     * @param amount amount
     * @param bankAccount bankAccount
     * @param bankName bankName
     * @param payCode  payCode
     */
    @FormUrlEncoded
    @POST("user/apply_withdraw.json")
    Observable<ApiModel> applyWithdraw(@Field("token") String token, @Field("amount") String amount,
                                       @Field("bankAccount") String bankAccount, @Field("bankName") String bankName,
                                       @Field("payCode") String payCode);

    /**
     * 取消约战订单
     *
     * @param token   token
     * @param eventId eventId
     */
    @FormUrlEncoded
    @POST("user/event_order_cancel.json")
    Observable<ApiModel<String>> cancelEventOrder(@Field("token") String token, @Field("eventId") String eventId);

    /**
     * 获取今日精选
     *
     * @param groupId groupId
     * @param token   token
     */
    @FormUrlEncoded
    @POST("ad/recommend_ad.json")
    Observable<ApiModel<RecommendAdBean>> loadRecommendAds(@Field("token") String token, @Field("groupId") String groupId);

    /**
     * 获取精选推荐ad
     *
     * @param avatarType avatarType
     */
    @FormUrlEncoded
    @POST("ad/recommend_avatar.json")
    Observable<ApiModel<List<RecommendPhotoBean>>> loadRecommendAvatars(@Field("avatarType") String avatarType);

    /**
     * 获取赛事场馆广告
     *
     * @param venueIds venueIds
     */
    @FormUrlEncoded
    @POST("ad/venue_ad.json")
    Observable<ApiModel<VenueAdBean>> loadVenueAd(@Field("venueIds") String venueIds);

    /**
     * 获取赛事日程广告
     *
     * @param divisionId divisionId
     */
    @FormUrlEncoded
    @POST("ad/match_schedule_ad.json")
    Observable<ApiModel<MatchScheduleAdBean>> loadMatchScheduleAd(@Field("divisionId") String divisionId);

    /**
     * 获取场馆活动广告
     *
     * @param venueId venueId
     */
    @FormUrlEncoded
    @POST("ad/venue_activity.json")
    Observable<ApiModel<List<VenueActivityAdBean>>> loadVenueActivities(@Field("venueId") String venueId);

    /**
     * 意见反馈
     */
    @POST("common/feedback.json")
    @FormUrlEncoded
    Observable<ApiModel> submitFeedback(@Field("token") String token, @Field("type") Integer type, @Field("content") String content);

    /**
     * 微信支付订单生成
     *
     * @param account 支付密钥
     * @param tradeNo 订单id
     */
    @POST("https://pay.example/pay/tenpay_prepay.htm")
    @FormUrlEncoded
    Observable<ApiModel<WechatOrderBean>> prepayWechatOrder(@Field("account") String account, @Field("trade_no") String tradeNo);

    /**
     * 认证全信息
     *
     * @param token token
     */
    @POST("user/cert_info.json")
    @FormUrlEncoded
    Observable<ApiModel<CertifiactionInfoBean>> loadCertInfo(@Field("token") String token);

    /**
     * 获取消息类型
     *
     * @param token token
     */
    @FormUrlEncoded
    @POST("user/message_type_list.json")
    Observable<ApiModel<List<MessageListBean>>> loadMessageTypes(@Field("token") String token);

    /**
     * 删除消息类型
     *
     * @param type     type
     * @param token    token
     * @param senderId senderId
     */
    @FormUrlEncoded
    @POST("user/delete_message_type.json")
    Observable<ApiModel> deleteMessageType(@Field("token") String token, @Field("senderId") String senderId,
                                           @Field("type") int type);

    /**
     * 获取消息列表
     *
     * @param type     type
     * @param token    token
     * @param senderId senderId
     * @param page     page
     */
    @FormUrlEncoded
    @POST("user/message_list.json")
    Observable<ApiModel<List<MessageDetailListBean>>> loadMessageList(@Field("token") String token, @Field("senderId") String senderId,
                                                                      @Field("type") int type, @Field("page") int page);

    /**
     * 删除单个消息
     *
     * @param messageOrgId messageOrgId
     */
    @FormUrlEncoded
    @POST("user/delete_message.json")
    Observable<ApiModel> deleteMessage(@Field("token") String token, @Field("messageOrgId") String messageOrgId);

    /**
     * 获取视频标签
     *
     * @param token token
     */
    @FormUrlEncoded
    @POST("common/uf_video_label.json")
    Observable<ApiModel<List<VideoTagBean>>> loadVideoLabels(@Field("token") String token);

    /**
     * 发布视频
     *
     * @param token    token
     * @param desc     desc
     * @param picUrl   picUrl
     * @param videoUrl videoUrl
     * @param tags     tags
     */
    @FormUrlEncoded
    @POST("video/diy_video.json")
    Observable<ApiModel<VideoPublishBean>> publishDiyVideo(@Field("token") String token, @Field("picUrl") String picUrl,
                                                           @Field("videoUrl") String videoUrl, @Field("desc") String desc, @Field("tags") String tags);

    /**
     * 视频列表
     *
     * @param tag   tag
     * @param token token
     * @param page  page
     */
    @FormUrlEncoded
    @POST("video/tag_videos.json")
    Observable<ApiModel<List<VideoDetailBean>>> loadTagVideos(@Field("token") String token, @Field("tag") String tag, @Field("page") int page);

    /**
     * 团队赛事视频列表
     *
     * @param matchGroupId matchGroupId
     * @param teamId       teamId
     * @param token        token
     * @param page         page
     */
    @FormUrlEncoded
    @POST("video/team_match_videos.json")
    Observable<ApiModel<List<TeamMatchVideosBean>>> loadTeamMatchVideos(@Field("token") String token, @Field("teamId") String teamId,
                                                                        @Field("matchGroupId") String matchGroupId, @Field("page") int page);

    /**
     * 团队视频列表
     *
     * @param teamId teamId
     * @param token  token
     */
    @FormUrlEncoded
    @POST("video/team_videos.json")
    Observable<ApiModel<List<TeamVideoBean>>> loadTeamVideos(@Field("token") String token, @Field("teamId") String teamId);

    /**
     * 团队赛事视频列表
     *
     * @param eventId eventId
     * @param teamId  teamId
     * @param token   token
     */
    @FormUrlEncoded
    @POST("video/team_event_videos.json")
    Observable<ApiModel<List<TeamEventVideosBean>>> loadTeamEventVideos(@Field("token") String token, @Field("eventId") String eventId,
                                                                        @Field("teamId") String teamId);

    /**
     * 取消收藏
     *
     * @param videoId videoId
     * @param token   token
     */
    @FormUrlEncoded
    @POST("video/cancel_collection.json")
    Observable<ApiModel<String>> cancelCollection(@Field("token") String token, @Field("videoId") String videoId);

    /**
     * 收藏内容
     *
     * @param videoId   videoId
     * @param token     token
     * @param videoType videoType
     */
    @FormUrlEncoded
    @POST("video/collection.json")
    Observable<ApiModel<String>> collectVideo(@Field("token") String token, @Field("videoId") String videoId, @Field("videoType") int videoType);

    /**
     * 收藏列表
     *
     * @param token token
     * @param page  page
     */
    @FormUrlEncoded
    @POST("video/collection_list.json")
    Observable<ApiModel<List<VideoDetailBean>>> loadCollectionList(@Field("token") String token, @Field("page") int page);

    /**
     * 我的团队视频列表
     *
     * @param teamId teamId
     * @param token  token
     * @param page   page
     */
    @FormUrlEncoded
    @POST("video/my_team_videos.json")
    Observable<ApiModel<List<MyTeamVideosBean>>> loadMyTeamVideos(@Field("token") String token, @Field("teamId") String teamId,
                                                                  @Field("page") int page);

    /**
     * 记录视频观看
     *
     * @param videoId   videoId
     * @param videoType videoType
     * @param token     token
     */
    @FormUrlEncoded
    @POST("video/view_video.json")
    Observable<ApiModel> recordVideoView(@Field("token") String token, @Field("videoId") String videoId,
                                         @Field("type") int videoType);

    /**
     * 视频列表
     *
     * @param teamId       teamId
     * @param matchGroupId matchGroupId
     * @param token        token
     * @param page         page
     */
    @FormUrlEncoded
    @POST("video/team_video_list.json")
    Observable<ApiModel<List<VideoDetailBean>>> loadTeamVideoList(@Field("token") String token, @Field("matchGroupId") String matchGroupId,
                                                                  @Field("teamId") String teamId, @Field("page") int page);

    /**
     * 录制视频列表
     *
     * @param videoFlag videoFlag
     * @param tag       tag
     * @param token     token
     * @param page      page
     */
    @FormUrlEncoded
    @POST("video/diy_video_list.json")
    Observable<ApiModel<List<VideoDetailBean>>> loadDiyVideoList(@Field("token") String token, @Field("page") int page,
                                                                 @Field("videoFlag") int videoFlag, @Field("tag") String tag);

    /**
     * 城市视频列表
     *
     * @param token  token
     * @param teamId teamId
     * @param cityId cityId
     * @param page   page
     */
    @FormUrlEncoded
    @POST("video/city_videos.json")
    Observable<ApiModel<List<VideoDetailBean>>> loadCityVideos(@Field("token") String token, @Field("teamId") String teamId,
                                                               @Field("cityId") String cityId, @Field("page") int page);

    /**
     * 获取团队赛果对战数据
     *
     * @param teamId teamId
     * @param token  token
     * @param page   page
     */
    @FormUrlEncoded
    @POST("match/team_against_list.json")
    Observable<ApiModel<List<TeamAgainstListBean>>> loadTeamAgainstList(@Field("token") String token, @Field("teamId") String teamId,
                                                                        @Field("page") int page);

    /**
     * 城市列表
     *
     * @param token token
     */
    @FormUrlEncoded
    @POST("match/city_list.json")
    Observable<ApiModel<List<CityListBean>>> loadCityList(@Field("token") String token);
}
