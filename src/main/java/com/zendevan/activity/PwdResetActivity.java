package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.util.ToastUtils;

/**
 * Last step of password recovery: the password screen of PwdFirstSetActivity, sending the new
 * password with the "from", "code" and "Cookie" extras that PwdGetByEmail or PwdGetByPhone pass on.
 * Success returns to the password login.
 */
public class PwdResetActivity extends PwdFirstSetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle("重置密码");
    }

    @Override
    protected void submitPassword() {
        Intent intent = getIntent();
        String password = ((EditText) findViewById(R.id.et_new_password)).getText().toString();
        Request request = UserRequests.getInstance().buildFindRequest(intent.getStringExtra("Cookie"),
                intent.getStringExtra("from"), intent.getStringExtra("code"), password);
        if (request == null) {
            return;
        }
        request.enqueue(new CookieSessionParser() {
            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtils.showLong("密码重置成功，请重新登录");
                startActivity(new Intent(PwdResetActivity.this, LoginByUserOrEmailActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }

            @Override
            public void onResult(BaseResponse response) {
                ToastUtils.showLong(response.msg);
            }
        });
    }
}
