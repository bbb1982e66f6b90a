/*
 * Passes each kind of Throwable through ExceptionMapper.toApiException and compares the code and
 * the display text. A server refusal keeps its own code and text. Transport and parsing failures
 * get fixed codes and fixed texts, so a detail such as the address inside the ConnectException
 * never reaches the user.
 */
package com.uf.basiclibrary.http.exception;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParseException;

import org.junit.Test;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/** What the user reads for each kind of failure (ApiException code and display message). */
public class ExceptionMapperTest {

    @Test
    public void aServerRefusalKeepsTheServersCodeAndMessage() {
        assertMapped(403, "密码错误", new ServerException(403, "密码错误"));
        assertMapped(402, "用户过期，请重新登陆", new TokenNotExistException());
    }

    @Test
    public void networkFailuresGetTheirOwnCodesAndNoInternalDetails() {
        assertMapped(100000, "连接失败", new ConnectException("Failed to connect to /127.0.0.1:1"));
        // Response.error builds a non-2xx Retrofit response, here 500, wrapped the way Retrofit's
        // RxJava adapter reports HTTP failures.
        assertMapped(1003, "网络错误", new HttpException(Response.error(500, ResponseBody.create(null, "oops"))));
        assertMapped(1001, "解析错误", new JsonParseException("no ec in the answer"));
        assertMapped(1000, "网络错误", new SocketTimeoutException("timeout"));
    }

    private static void assertMapped(int code, String message, Throwable failure) {
        ApiException mapped = ExceptionMapper.toApiException(failure);
        assertEquals(code, mapped.getCode());
        assertEquals(message, mapped.getDisplayMessage());
    }
}
