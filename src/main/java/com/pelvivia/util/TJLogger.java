package com.pelvivia.util;

/**
 * The same log output as Logger, under the name AppUtil uses.
 */
public class TJLogger extends Logger {
}
