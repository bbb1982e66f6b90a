package com.uf.basiclibrary.event;

/**
 * 添加新队伍上传图标后
 */
public class AddTeamPhotoSuccessEvent {
}
