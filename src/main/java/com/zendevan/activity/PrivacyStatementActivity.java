/*
 * Shows the user agreement or the privacy policy as plain text read from a bundled asset file.
 * initViews takes the title from the "title" extra, or falls back to the user-agreement string
 * when the extra is missing or empty. It sets that title on the title bar and passes it to
 * loadProtocolText. That method compares the title with the two string resources to pick the
 * asset, reads it as UTF-8 and puts the text in protocolText.
 */
package com.zendevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserSdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 隐私政策/用户协议
 */
public class PrivacyStatementActivity extends ImmersiveActivity {
    private TitleBarView titleBar;
    private TextView protocolText;
    private void initViews() {
        titleBar=findViewById(R.id.title_bar);
        protocolText=findViewById(R.id.tv_protocol);
        // Any non-empty title is shown, but loadProtocolText loads text only for titles equal to
        // one of the two resource strings.
        if (getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            String title = getIntent().getStringExtra("title");
            titleBar.setTitle(title);
            // The asset is opened through the SDK's stored application context, not this activity;
            // with a null context nothing is loaded.
            loadProtocolText(UserSdkConfig.getInstance().getAppContext(), title);
        }else {
            titleBar.setTitle(getResources().getString(R.string.user_agreement));
            loadProtocolText(UserSdkConfig.getInstance().getAppContext(), getResources().getString(R.string.user_agreement));
        }

        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 从本地获取用户协议和隐私政策文本
     */
    private void loadProtocolText(Context context,String title) {
        if (context == null)return;
        if (TextUtils.isEmpty(title))return;
        InputStream in = null;
        InputStreamReader reader = null;
        try {
            if (TextUtils.equals(title,getResources().getString(R.string.user_privacy_statement))){
                in = context.getAssets().open("privacystatement.txt");
            }else if (TextUtils.equals(title,getResources().getString(R.string.user_agreement))){
                in = context.getAssets().open("userprotocol.txt");
            }
            reader=new InputStreamReader(in, "utf-8");
            // available() gives the byte count, and UTF-8 never decodes to more chars than bytes,
            // so a char buffer of that length can hold the decoded text.
            int length=in.available();
            char[] buffer=new char[length];
            int read=reader.read(buffer,0,length);
            // read can return -1 at end of stream; Math.max turns that into an empty string
            // instead of a negative length.
            String res=new String(buffer,0,Math.max(read,0));
            protocolText.setText(res);
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            // Both closes share one try, so an IOException from in.close() skips reader.close().
            try {
                if (in!=null){
                    in.close();
                }
                if (reader!=null){
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol_belongto_uc2345);
        initViews();
        findViewById(R.id.ll_content).setBackgroundColor(UserSdkConfig.getInstance().getPageBgColor());
    }
}
