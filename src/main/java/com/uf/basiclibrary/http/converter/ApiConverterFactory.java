/*
 * Retrofit converter factory that turns every response body into either a parsed envelope or an
 * exception, so a caller only ever receives successful answers as values. responseBodyConverter
 * returns one converter for each method's declared type. That converter reads the whole body as a
 * string, checks that it is an object with an ec, and then branches on that code.
 */
package com.uf.basiclibrary.http.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.uf.basiclibrary.http.exception.ServerException;
import com.uf.basiclibrary.http.exception.TokenNotExistException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the server's envelope {"ec": int, "em": String, "data": ...}. ec 200 gives the envelope
 * parsed with Gson into the method's declared type (ApiModel&lt;T&gt;); ec 402 (token missing or
 * unknown) throws TokenNotExistException; any other ec throws ServerException(ec, em), which
 * ExceptionMapper passes on as the ApiException code and message.
 */
public class ApiConverterFactory extends Converter.Factory {

    /** ec of a successful answer. */
    public static final int EC_SUCCESS = 200;
    /** ec the server sends when the token is missing or no longer valid. */
    public static final int EC_TOKEN_INVALID = 402;

    /**
     * One Gson instance, made in create(), is shared by every converter this factory returns.
     */
    private final Gson gson;

    private ApiConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ApiConverterFactory create() {
        return new ApiConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                JsonObject envelope;
                try {
                    // body.string() reads the whole answer into memory, and the finally block
                    // closes the body even when parsing throws.
                    JsonElement element = JsonParser.parseString(body.string());
                    // An answer that is not a JSON object, or that has no ec, is rejected before
                    // any code is read. For example, a bare array or {"data":1} ends here.
                    if (!element.isJsonObject() || !element.getAsJsonObject().has("ec")) {
                        throw new JsonParseException("no ec in the answer");
                    }
                    envelope = element.getAsJsonObject();
                } finally {
                    body.close();
                }
                // ec is read as an int; for example, {"ec":200,"data":{}} takes the success
                // branch.
                int ec = envelope.get("ec").getAsInt();
                if (ec == EC_SUCCESS) {
                    // The whole envelope, not only data, is parsed into the declared type, so that
                    // type must model ec, em and data.
                    return gson.fromJson(envelope, type);
                }
                // This is checked before em is read, so the message of a 402 answer is never used.
                if (ec == EC_TOKEN_INVALID) {
                    throw new TokenNotExistException();
                }
                // em may be absent or JSON null, and both become an empty message. For example,
                // {"ec":500} throws ServerException(500, "").
                JsonElement em = envelope.get("em");
                throw new ServerException(ec, em == null || em.isJsonNull() ? "" : em.getAsString());
            }
        };
    }
}
