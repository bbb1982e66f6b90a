/*
 * Holds a city's id and name and sorts cities by the first letter of the name's pinyin, which is
 * computed once when the object is built.
 */
package com.uf.basiclibrary.datastruts;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * 按城市名拼音首字母排序的城市项
 */
public class CityOrderBean implements Comparable<CityOrderBean> {

    public String cname;
    public String cid;
    public String pinyin;

    public CityOrderBean(String cid, String cname) {
        this.cid = cid;
        this.cname = cname;
        // Converts the name to pinyin with no separator and keeps only its first character.
        this.pinyin = Pinyin.toPinyin(this.cname, "").substring(0, 1);
    }

    @Override
    public int compareTo(CityOrderBean orderBean) {
        // Compares only that one letter, so cities that share it compare as equal and their order
        // among themselves is left to the sort.
        return pinyin.compareTo(orderBean.pinyin);
    }
}
