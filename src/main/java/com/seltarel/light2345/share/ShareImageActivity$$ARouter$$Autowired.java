/*
 * Fills ShareImageActivity's shareFrom field from the "shareFrom" int extra of its launching
 * intent. The field's current value is the default, so a missing extra leaves it unchanged; inject
 * casts its argument to ShareImageActivity.
 */
package com.seltarel.light2345.share;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareImageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareImageActivity substitute = (ShareImageActivity)target;
    substitute.shareFrom = substitute.getIntent().getIntExtra("shareFrom", substitute.shareFrom);
  }
}
