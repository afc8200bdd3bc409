/*
 * Phone and email pair read from a JSON string.
 */
package com.zendevan.request.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ContactModel extends BaseResponse implements Serializable {

    private String phone;
    private String email;

    public static ContactModel parse(String json) {
        ContactModel contactModel = new ContactModel();
        // Any failure, including null or malformed input, is swallowed and the model comes back
        // with null fields; a valid object missing a key gets "" for it.
        try {
            JSONObject jsonObject = new JSONObject(json);
            contactModel.setPhone(jsonObject.optString("phone"));
            contactModel.setEmail(jsonObject.optString("email"));
        } catch (Exception e) {
        }
        return contactModel;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
