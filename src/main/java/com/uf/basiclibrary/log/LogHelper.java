/*
 * Sends any object to KLog at info level.
 */
package com.uf.basiclibrary.log;

public class LogHelper {

  public static void log(Object message) {
    com.socks.library.KLog.i(message);
  }
}
