package com.zendevan.login.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendevan.request.model.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The account SDK's dispatch of a reply: code 200 or a result of another type is a success, any other code a failure. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {
    private final List<String> calls = new ArrayList<>();

    private List<String> dispatch(ResponseParser<?> parser, int status, String body) {
        calls.clear();
        Response response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(status).message("")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        new ResponseCallback(parser).onResponse(null, response);
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    private final CookieSessionParser account = new CookieSessionParser() {
        @Override
        public void onSuccess(BaseResponse body) {
            calls.add("onSuccess " + body.code);
        }

        @Override
        public void onResult(BaseResponse body) {
            calls.add("onResult " + body.code + " " + body.msg);
        }

        @Override
        public void onFailure(Exception e) {
            calls.add("onFailure " + e.getMessage());
        }

        @Override
        public void onFinish() {
            calls.add("onFinish");
        }
    };

    @Test
    public void successIsCode200OrAnotherTypeAndFailureIsAnotherCodeOrHttpError() {
        assertEquals(List.of("onSuccess 200", "onFinish"), dispatch(account, 200, "{\"code\":200,\"msg\":\"\",\"data\":\"\"}"));
        assertEquals(List.of("onResult 300 wrong", "onFinish"), dispatch(account, 200, "{\"code\":300,\"msg\":\"wrong\",\"data\":\"\"}"));
        assertEquals(List.of("onFailure down", "onFinish"), dispatch(account, 500, "down"));
        assertEquals("onFailure", dispatch(account, 200, "not json").get(0).split(" ")[0]);

        ResponseParser<String> text = new ResponseParser<String>() {
            @Override
            public String parse(Response response) {
                return "image";
            }

            @Override
            public void onSuccess(String result) {
                calls.add("onSuccess " + result);
            }
        };
        assertEquals(List.of("onSuccess image"), dispatch(text, 200, ""));
    }
}
