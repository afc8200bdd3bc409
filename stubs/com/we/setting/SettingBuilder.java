// Stand-in for the com.we content SDK's UI colour settings: a plain stand-in that takes the chained values.
package com.we.setting;

import android.content.Context;

public class SettingBuilder {
    private static final SettingBuilder INSTANCE = new SettingBuilder();

    public static SettingBuilder getInstance() {
        return INSTANCE;
    }

    public SettingBuilder setContext(Context context) {
        return this;
    }

    public SettingBuilder setStatusBarAndTopBarColor(String color) {
        return this;
    }

    public SettingBuilder setWebProgressStartColor(String color) {
        return this;
    }

    public SettingBuilder setWebProgressEndColor(String color) {
        return this;
    }

    public SettingBuilder setTopBarTitleColor(String color) {
        return this;
    }

    public SettingBuilder setTopBarIconColor(String color) {
        return this;
    }

    public SettingBuilder setIsAddStatusHeight(boolean add) {
        return this;
    }

    public void build() {
    }
}
