/*
 * Sortable item ordered by the first letter of the pinyin of its text.
 */
package com.uf.basiclibrary.model;

public class PinyinSortItem implements Comparable {
    public String name;
    public String initial;
    public String text;

    @Override
    public int compareTo(Object o) {
        // Items with equal initials compare as 0; comparing with another type throws
        // ClassCastException.
        return this.compareInitial((PinyinSortItem) o);
    }

    public PinyinSortItem(String name,String text) {
        this.name = name;
        this.text = text;
        // The text must give non-empty pinyin, since substring(0, 1) needs one character.
        this.initial = com.github.promeg.pinyinhelper.Pinyin.toPinyin(text, "").substring(0, 1);
    }

    public int compareInitial(PinyinSortItem data) {
        return initial.compareTo(data.initial);
    }
}
