/*
 * Process-wide switches: debug mode and whether install information is sent.
 */
package com.pelvivia.common;

public class StatisticFlags {

    public static boolean debug;

    public static boolean sendInstallInfo;
}
