package com.pelvivia.util;

public class TimeStamps {
	public static long startTime = 0;
	public static long endTime = 0;
}
