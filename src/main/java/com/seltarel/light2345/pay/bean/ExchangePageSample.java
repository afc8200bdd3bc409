/*
 * Builds one fixed ExchangePageResult in code: an Alipay id, a rate of 1000, a coin count of
 * "66666", a delay of 7 and seven CashSelector entries. The WeChat fields and the Alipay hint stay
 * null, and the new-user flag stays false. Each call returns a new instance.
 */
package com.seltarel.light2345.pay.bean;

import java.util.ArrayList;
import java.util.List;

public class ExchangePageSample {

    public static ExchangePageResult createSample() {
        ExchangePageResult result = new ExchangePageResult();
        result.setAlipayId("xxxxx@qq.com");
        result.setExchangeRate(1000);
        result.setExtractedCoinNum("66666");
        result.setDelayTime(7);
        // Entries are added in creation order, so the list reads cash items "1" to "7".
        List<ExchangePageResult.CashSelector> cashSelectorList = new ArrayList<>();
        ExchangePageResult.CashSelector cashSelector = new ExchangePageResult.CashSelector();
        cashSelector.setCashItem("1");
        // Only this first entry gets a type and a type message; the other six keep type 0 and a
        // null message.
        cashSelector.setType(1);
        cashSelector.setTypeMsg("快速提现特权");
        cashSelector.setTipsTitle("AAA");
        cashSelector.setTipsDetail("xxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        ExchangePageResult.CashSelector cashSelector1 = new ExchangePageResult.CashSelector();
        cashSelector1.setCashItem("2");
        cashSelector1.setTipsTitle("BBB");
        cashSelector1.setTipsDetail("ssssssssssssssssssssss");

        ExchangePageResult.CashSelector cashSelector2 = new ExchangePageResult.CashSelector();
        cashSelector2.setCashItem("3");
        cashSelector2.setTipsTitle("CCC");
        cashSelector2.setTipsDetail("eeeeeeeeeeeeeeeeeeeeeeee");

        ExchangePageResult.CashSelector cashSelector3 = new ExchangePageResult.CashSelector();
        cashSelector3.setCashItem("4");
        cashSelector3.setTipsTitle("DDD");
        cashSelector3.setTipsDetail("ffffffffffffffffffffff");

        ExchangePageResult.CashSelector cashSelector4 = new ExchangePageResult.CashSelector();
        cashSelector4.setCashItem("5");
        cashSelector4.setTipsTitle("EEE");
        cashSelector4.setTipsDetail("cccccccccccccccccccccccc");

        ExchangePageResult.CashSelector cashSelector5 = new ExchangePageResult.CashSelector();
        cashSelector5.setCashItem("6");
        // This entry gets no title, so its tipsTitle stays null.
        cashSelector5.setTipsDetail("wwwwwwwwwwwwwwwwwwwwww");

        ExchangePageResult.CashSelector cashSelector6 = new ExchangePageResult.CashSelector();
        cashSelector6.setCashItem("7");
        // This entry gets no detail, so its tipsDetail stays null.
        cashSelector6.setTipsTitle("GGG");

        cashSelectorList.add(cashSelector);
        cashSelectorList.add(cashSelector1);
        cashSelectorList.add(cashSelector2);
        cashSelectorList.add(cashSelector3);
        cashSelectorList.add(cashSelector4);
        cashSelectorList.add(cashSelector5);
        cashSelectorList.add(cashSelector6);
        result.setCashSelector(cashSelectorList);
        return result;
    }
}
