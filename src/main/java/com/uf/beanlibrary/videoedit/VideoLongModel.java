/*
 * Public-field row linked to a draft by draftId. It carries trim points, overlay text and colour,
 * scale, rotation and position as strings, plus an edit id and an index.
 */
package com.uf.beanlibrary.videoedit;

//长视频表
public class VideoLongModel {

    public Integer id;

    //草稿表id
    public Integer draftId;
    public Integer type;

    //裁剪开始时间
    public String inPoint;

    //裁剪结束时间
    public String outPoint;

    //文字
    public String text;

    //文字颜色
    public String textColor;

    //伸缩大小scaleX
    public String scaleX;
    public String scaleY;
    public String scale;

    //旋转大小
    public String rotationZ;

    //位置
    public String locationX;

    //位置
    public String locationY;


    public String editId;

    public Integer tranf_index;

}
