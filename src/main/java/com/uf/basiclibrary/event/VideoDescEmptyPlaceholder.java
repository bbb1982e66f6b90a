package com.uf.basiclibrary.event;

/**
 * 空标签
 */
public class VideoDescEmptyPlaceholder {
}
