package com.uf.basiclibrary.http.exception;

import com.google.gson.JsonParseException;
import com.uf.basiclibrary.http.converter.ApiConverterFactory;

import java.net.ConnectException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class ExceptionMapper {

     // RxJava exception to ApiException
    public static ApiException toApiException(Throwable x){
        ApiException apiException;

        // mapping http exception to unified ApiException
        if (x instanceof HttpException) {
            HttpException e = (HttpException)x;
            // The HTTP status code is read but not used; every HTTP failure maps to 1003.
            int code = e.code();

            apiException = new ApiException(x, 1003);
            apiException.setDisplayMessage("网络错误");
        //mapping parse error to unified ApiException
        } else if (x instanceof JsonParseException
                || x instanceof JSONException
                || x instanceof ParseException) {
            apiException = new ApiException(x, 1001);
            apiException.setDisplayMessage("解析错误");
        } else if (x instanceof ConnectException) {
            apiException = new ApiException(x, 100000);
            apiException.setDisplayMessage("连接失败");
        } else if (x instanceof TokenNotExistException) {
            apiException = new ApiException(x, ApiConverterFactory.EC_TOKEN_INVALID);
            apiException.setDisplayMessage("用户过期，请重新登陆") ;
        } else if(x instanceof ServerException)
        {
            ServerException e = (ServerException)x ;
            // Only here do the code and the display message come from the exception itself,
            // because server errors are known and meant to be shown.
            apiException = new ApiException(e,e.getServerExCode());
            apiException.setDisplayMessage(e.getMessage());
        }else {
            // Unknown exceptions get a generic message so that internal details are not shown to
            // the user.
            apiException = new ApiException(x, 1000);
            apiException.setDisplayMessage("网络错误"); //do not display the message of unknown exception
        }
        return apiException;
    }
}
