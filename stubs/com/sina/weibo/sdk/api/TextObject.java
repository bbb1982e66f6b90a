/* Stand-in for the old Sina Weibo SDK's TextObject (com.sina.weibo.sdk.api, not served): the text
 * of a Weibo post. */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
