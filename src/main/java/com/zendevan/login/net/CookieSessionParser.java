/*
 * Parses the JSON body through BaseResponse.PARSER and attaches the response's Set-Cookie header
 * to the result. An empty BaseResponse is used when the parser returns null, so the header is kept
 * either way.
 */
package com.zendevan.login.net;

import okhttp3.Response;

import com.zendevan.request.model.BaseResponse;

import org.json.JSONObject;

public class CookieSessionParser extends ResponseParser<BaseResponse> {

    @Override
    public BaseResponse parse(Response response) {
        try {
            // OkHttp's header returns only the last Set-Cookie value, or null when there is none.
            String setCookie = response.header("Set-Cookie");
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            BaseResponse baseResponse = BaseResponse.PARSER.parse(jsonObject);
            if (baseResponse == null) {
                baseResponse = new BaseResponse();
            }
            baseResponse.setCookie = setCookie;
            return baseResponse;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
