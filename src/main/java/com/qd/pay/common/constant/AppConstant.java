package com.qd.pay.common.constant;

public class AppConstant {
}
