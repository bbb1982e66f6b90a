package com.uf.beanlibrary.videoedit;

//短视频表
public class VideoShortModel {

    /**
     * Integer ids allow null for rows not yet saved.
     */
    public Integer id;
    //草稿表id
    public Integer draftId;
    //类型
    public Integer type;

    //视频长度
    public Long timeLong;
    //路径
    public String path;
    //变速
    public String speed;
    //是否反转
    public Integer isReverse;
    //滤镜id
    public String fxId;
    //视频位置
    public Integer video_index;
    //裁剪开始时间
    public String trimIn;
    //裁剪结束时间
    public String trimOut;
    //音量
    public String volume;
    //文字
    public String text;
    //文字效果
    public String textStyle;
}
