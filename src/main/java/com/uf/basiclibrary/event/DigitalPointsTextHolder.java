/*
 * Gives a string its own wrapper type; the string is set at construction and read through getText,
 * with no setter.
 */
package com.uf.basiclibrary.event;

public class DigitalPointsTextHolder {

  private String text;

  public DigitalPointsTextHolder(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
