/*
 * Carries a SupportFragment in a public field, which is null until a caller assigns it, since no
 * constructor sets it.
 */
package com.uf.basiclibrary.event;

public class VideoFragmentHolder {

  public me.yokeyword.fragmentation.SupportFragment fragment;

}
