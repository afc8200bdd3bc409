// Stand-in for OkGo's HttpException: a reply of 404 or 5xx.
package com.lzy.okgo.exception;

public class HttpException extends Exception {
}
