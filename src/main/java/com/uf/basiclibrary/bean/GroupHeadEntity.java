/*
 * Both constructors only pass their arguments on to SectionEntity, which holds the header flag and
 * text, or the item t.
 */
package com.uf.basiclibrary.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * An item of a sectioned list: a group header (header text) or one entry t of the group.
 */
public class GroupHeadEntity<T> extends SectionEntity<T> {

    public GroupHeadEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public GroupHeadEntity(T t) {
        super(t);
    }
}
