/*
 * Fills WebViewActivity's url and title fields from the intent extras under the same keys as
 * EXTRA_URL and EXTRA_TITLE. The target must be a WebViewActivity, or the cast fails.
 */
package com.seltarel.light2345.agentweb;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity)target;
    // A missing extra leaves the field null, and WebViewActivity.initData then falls back to
    // reading the intent itself.
    substitute.url = substitute.getIntent().getStringExtra("webview_url");
    substitute.title = substitute.getIntent().getStringExtra("webview_title");
  }
}
