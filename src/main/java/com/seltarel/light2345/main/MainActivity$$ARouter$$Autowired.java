/*
 * Copies the "uri" and "tab" intent extras of a MainActivity into pendingUri and pendingTab. An
 * absent tab extra keeps the field's current value, -1. It also fetches the router's
 * SerializationService.
 */
package com.seltarel.light2345.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    substitute.pendingUri = substitute.getIntent().getStringExtra("uri");
    substitute.pendingTab = substitute.getIntent().getIntExtra("tab", substitute.pendingTab);
  }
}
