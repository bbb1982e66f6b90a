package com.uf.basiclibrary.constant;

public class RouterConstant {


    /**
     * Every public route is built from this prefix, so changing it changes them all. Because each
     * route is a compile-time constant concatenation, classes compiled against the old value keep
     * it until they are rebuilt.
     */
    private static final String UF_HOST = "uf://";

    /**
     * 引导欢迎
     */
    public static final String UF_WELCOME = UF_HOST + "welcome";

    /**
     * 登录
     */
    public static final String UF_LOGIN = UF_HOST + "login";

    /**
     * 首页
     */
    public static final String UF_MAIN = UF_HOST + "main";

    /**
     * 二维码
     */
    public static final String UF_QRCODE = UF_HOST + "qrcode";

    /**
     * 城市选择
     */
    public static final String UF_CITYSELECT = UF_HOST + "selectcity?isback=";

    /**
     * 创建球队
     */
    public static final String UF_CREATETEAM = UF_HOST + "createteam";

    /**
     * 加入球队
     */
    public static final String UF_JOINTEAM = UF_HOST + "jointeam";

    /**
     * 约战
     */
    public static final String UF_ABOUTWAR = UF_HOST + "aboutwar";

    //约战成功详情
    public static final String UF_ABOUTWARSUCCESS = UF_HOST + "aboutwar_success?eventId=";

    //接受约战详情
    public static final String UF_ACCEPTWAR = UF_HOST + "accpetwar?eventId=";

    /**
     * 抵押返息
     */
    public static final String UF_ADVANCE_DETAIL = UF_HOST + "advanceDetail";

    //地图
    public static final String UF_MAP = UF_HOST + "map";
    /**
     * This route ends in "?" with no key, so the caller must append complete key=value pairs,
     * joined with "&" when there are several.
     */
    public static final String UF_MAPDETAIL = UF_HOST + "mapdetail?";

    //报名
    public static final String UF_APPLYMATCH = UF_HOST + "applymatch";

    /**
     *  收银台
     */
    public static final String UF_CASHIER = UF_HOST + "cashier";

    /**
     *  视频播放页
     */
    public static final String UF_VIDEOPLAYER = UF_HOST + "videoPlay";

    /**
     *  视频编辑页
     */
    public static final String UF_VIDEO_EDIT = UF_HOST + "editvideo";

    /**
     *  视频下载
     */
    public static final String UF_VIDEO_DOWNLOAD = UF_HOST + "videodownload";

    /**
     *  赛期话题
     */
    public static final String UF_MATCHTOPICS = UF_HOST + "matchtopics?matchGroupId=";

    /**
     * 球队详情
     */
    public static final String UF_TEAMDETAIL = UF_HOST + "teamdetail?teamId=";

    /**
     * 球员详情
     */
    public static final String UF_TEAMPLAYERDETAIL = UF_HOST + "teamPlayerDetail?userId=";

    /**
     *  球队赛事视频列表
     */
    public static final String UF_TEAMEVENT_VIDEOLIST = UF_HOST + "teamEventVideosList";

    /**
     * 赛事级别页面
     */
    public static final String UF_SELECT_DIVISION = UF_HOST + "selectDivision";

    /**
     * 支付码
     */
    public static final String UF_GET_PAYCODE = UF_HOST + "payVerifyCode";
    /**
     * Unlike the query-style routes, this route takes no appended value and ends at the path name.
     */
    public static final String UF_SET_PAYCODE = UF_HOST + "updatePayCode";

    //高校合作，招募头像，招募洗照片
    public static final String UF_RECOMMEND_AVATAR = UF_HOST + "RecommendPhoto?avatarType=";
    //按标签取视频
    public static final String UF_TAGVIDEO = UF_HOST + "tagvideos?tagType=";

    /**
     *  公用webview
     */
    public static final String UF_PUBLICWEB = UF_HOST + "publicweb";

    /**发表视频页*/
    public static final String UF_PUBLISH = UF_HOST + "publish";

    /**图片预览*/
    public static final String UF_PREVIEW_PICTURE = UF_HOST + "previewpicture";
}
