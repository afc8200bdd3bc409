// Stand-in for OkGo's StorageException.
package com.lzy.okgo.exception;

public class StorageException extends Exception {
}
