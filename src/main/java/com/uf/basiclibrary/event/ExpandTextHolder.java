/*
 * Gives a string its own wrapper type; the string is set at construction and read through getText,
 * with no setter.
 */
package com.uf.basiclibrary.event;

public class ExpandTextHolder {

  private String text;

  public ExpandTextHolder(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
