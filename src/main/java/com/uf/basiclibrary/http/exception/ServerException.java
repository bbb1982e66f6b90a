/*
 * Unchecked exception that pairs an error message with the backend's integer code; ExceptionMapper
 * copies both into an ApiException.
 */
package com.uf.basiclibrary.http.exception;

/**
 * 服务器返回错误  已知的错误
 */

public class ServerException  extends RuntimeException {

    private int mServerExCode ;//  后台定义返回信息中code代码

      public ServerException(int ServerExCode, String message) {
          super(message);
          mServerExCode = ServerExCode;
      }
    public int getServerExCode()
    {
        return mServerExCode;
    }
}
