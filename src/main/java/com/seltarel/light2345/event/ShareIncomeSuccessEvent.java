package com.seltarel.light2345.event;

public class ShareIncomeSuccessEvent {
}
