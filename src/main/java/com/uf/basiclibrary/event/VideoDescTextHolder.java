/*
 * Gives a string its own wrapper type; the string is set once, at construction.
 */
package com.uf.basiclibrary.event;

public class VideoDescTextHolder {

  private String text;

  public VideoDescTextHolder(String text) {
    this.text = text;
  }

}
