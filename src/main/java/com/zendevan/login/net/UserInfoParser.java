/*
 * Reads the body as JSON into a LoginDataModel through LoginDataModel.PARSER. It returns null for
 * a null response, a null body or empty text. Reading and JSON errors are rethrown unchanged as
 * unchecked exceptions.
 */
package com.zendevan.login.net;

import okhttp3.Response;

import com.zendevan.request.model.LoginDataModel;

import android.text.TextUtils;

import org.json.JSONObject;

public class UserInfoParser extends ResponseParser<LoginDataModel> {

    @Override
    public LoginDataModel parse(Response response) {
        try {
            if(null == response){
                return null;
            }
            if(null == response.body()){
                return null;
            }
            String result = response.body().string();
            // Null and empty text both return null; whitespace-only text reaches JSONObject and
            // throws.
            if(TextUtils.isEmpty(result)){
                return null;
            }
            JSONObject jsonObject = new JSONObject(result);
            return LoginDataModel.PARSER.parse(jsonObject);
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
