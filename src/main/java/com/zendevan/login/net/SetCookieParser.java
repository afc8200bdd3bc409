/*
 * Yields only the Set-Cookie header, or null if it is absent, and always closes the response
 * without reading the body.
 */
package com.zendevan.login.net;

import okhttp3.Response;

public class SetCookieParser extends ResponseParser<String> {

    @Override
    public String parse(Response response) {
        try {
            return response.header("Set-Cookie");
        } finally {
            response.close();
        }
    }
}
