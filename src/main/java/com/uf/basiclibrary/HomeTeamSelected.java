/*
 * Static id and name of a selected team, shared globally and null until assigned.
 */
package com.uf.basiclibrary;

public class HomeTeamSelected {

    public static String mSelectedTeamId;

    public static String mSelectedTeamName;
}
