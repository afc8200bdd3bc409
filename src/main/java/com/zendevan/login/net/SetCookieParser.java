package com.zendevan.login.net;

import a.ac;

public class SetCookieParser extends ResponseParser<String> {

    @Override
    public String parse(ac response) {
        return response.a("Set-Cookie");
    }
}
