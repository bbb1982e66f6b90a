/*
 * Converts any throwable from a request stream into an ApiException that carries a numeric code
 * and a message for display; ErrorSubscriber calls it on every onError.
 */
package com.uf.basiclibrary.http.exception;

import com.google.gson.JsonParseException;
import com.uf.basiclibrary.http.converter.ApiConverterFactory;

import java.net.ConnectException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class ExceptionMapper {

     // RxJava exception to ApiException
    public static ApiException toApiException(Throwable throwable){
        ApiException apiException;

        // mapping http exception to unified ApiException
        if (throwable instanceof HttpException) {
            HttpException e = (HttpException)throwable;
            int code = e.code();

            // Every HTTP status, whatever e.code() returns, gets the same code 1003 and message.
            apiException = new ApiException(throwable, 1003);
            apiException.setDisplayMessage("网络错误");
        //mapping parse error to unified ApiException
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            apiException = new ApiException(throwable, 1001);
            apiException.setDisplayMessage("解析错误");
        } else if (throwable instanceof ConnectException) {
            apiException = new ApiException(throwable, 100000);
            apiException.setDisplayMessage("连接失败");
        } else if (throwable instanceof TokenNotExistException) {
            // A missing token shares the code ApiConverterFactory.EC_TOKEN_INVALID and gets a
            // re-login message.
            apiException = new ApiException(throwable, ApiConverterFactory.EC_TOKEN_INVALID);
            apiException.setDisplayMessage("用户过期，请重新登陆") ;
        } else if(throwable instanceof ServerException)
        {
            ServerException e = (ServerException)throwable ;
            // Server errors keep the server's own code and message, so the text shown is whatever
            // the server sent.
            apiException = new ApiException(e,e.getServerExCode());
            apiException.setDisplayMessage(e.getMessage());
        }else {
            apiException = new ApiException(throwable, 1000);
            apiException.setDisplayMessage("网络错误"); //do not display the message of unknown exception
        }
        return apiException;
    }
}
