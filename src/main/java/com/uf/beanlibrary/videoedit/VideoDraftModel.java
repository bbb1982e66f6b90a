/*
 * Public-field row holding an id, a user id and a Long creation time.
 */
package com.uf.beanlibrary.videoedit;

//视频草稿表
public class VideoDraftModel {

    public Integer id;

    public String userId;

    //创建时间
    public Long createDate;
}
