/*
 * Fills LaunchActivity's jumpUri from the launching intent's "uri" string extra when inject is
 * called with that activity. A target of any other type makes the cast throw.
 */
package com.seltarel.light2345.launch;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LaunchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LaunchActivity substitute = (LaunchActivity)target;
    substitute.jumpUri = substitute.getIntent().getStringExtra("uri");
  }
}
