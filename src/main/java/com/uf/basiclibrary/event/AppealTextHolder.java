/*
 * Gives a string its own wrapper type; the string is set at construction and read through getText,
 * with no setter.
 */
package com.uf.basiclibrary.event;

public class AppealTextHolder {

  private String text;

  public AppealTextHolder(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
