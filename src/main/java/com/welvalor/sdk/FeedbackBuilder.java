/*
 * Gives callers a chainable way to fill the shared FeedbackConfig: each setter forwards to that
 * one config object and returns this builder. Both objects are lazily built singletons, so the
 * values set here are the ones FeedbackLauncher.launch later reads through
 * FeedbackConfig.getInstance().
 */
package com.welvalor.sdk;

/**
 * 设置SDK参数
 */
public class FeedbackBuilder {
    private FeedbackConfig instance;

    private FeedbackBuilder() {
        // Keeps the same config instance for the builder's whole life, so setters always write to
        // the shared object.
        instance = FeedbackConfig.getInstance();
    }

    /**
     * The holder class loads on the first getInstance call, and class initialization makes that
     * one-time construction thread-safe.
     */
    private static class BuilderHolder {
        private static final FeedbackBuilder instance = new FeedbackBuilder();
    }

    public static FeedbackBuilder getInstance() {
        return BuilderHolder.instance;
    }

    /**
     * 分页大小(默认为10)
     */
    public FeedbackBuilder setPageSize(int pageSize) {
        instance.setPageSize(pageSize);
        return this;
    }

    /**
     * 设置主题+透明flag
     *
     * @param theme           主题资源id
     * @param transparentFlag 透明flag
     */
    public FeedbackBuilder setThemeWithFlag(int theme, boolean transparentFlag) {
        instance.setThemeWithFlag(theme, transparentFlag);
        return this;
    }

    /**
     * 设置passid
     *
     * @param passId passid(Must)
     */
    public FeedbackBuilder setPassId(String passId) {
        instance.setPassId(passId);
        return this;
    }

    /**
     * 设置应用id与secret key(Must)
     */
    public FeedbackBuilder setAppCredentials(String appId, String secretKey) {
        instance.setAppCredentials(appId, secretKey);
        return this;
    }

    /**
     * 设置备注(可选)
     */
    public FeedbackBuilder setMemo(String memo) {
        instance.setMemo(memo);
        return this;
    }
}
