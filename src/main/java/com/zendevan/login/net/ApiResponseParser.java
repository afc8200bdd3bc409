/*
 * Turns a JSON body into a ContactModel. The data field is parsed through ContactModel.parse, an
 * empty model stands in when that returns null, and the top-level code and msg are copied onto the
 * model. Reading or JSON errors are rethrown unchanged as unchecked exceptions, so they reach
 * onFailure.
 */
package com.zendevan.login.net;

import okhttp3.Response;

import com.zendevan.request.model.ContactModel;

import org.json.JSONObject;

public class ApiResponseParser extends ResponseParser<ContactModel> {

    @Override
    public ContactModel parse(Response response) {
        try {
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when code is absent.
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            ContactModel model = ContactModel.parse(jsonObject.optString("data"));
            if (model == null) {
                model = new ContactModel();
            }
            model.code = code;
            model.msg = msg;
            return model;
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
