package com.seltarel.light2345.pay;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ExchangeResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExchangeResultActivity substitute = (ExchangeResultActivity)target;
    // A field keeps its value when its key is absent: null for the text, the default for the time.
    substitute.exchangedValue = substitute.getIntent().getStringExtra("exchanged_value");
    substitute.receivedTime = substitute.getIntent().getIntExtra("received_time", substitute.receivedTime);
  }
}
