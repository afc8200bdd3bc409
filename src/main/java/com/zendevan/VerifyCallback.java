package com.zendevan;

/**
 * 验证结果回调接口; UserSdkConfig holds one as verifyCallback.
 */
public interface VerifyCallback {
}
