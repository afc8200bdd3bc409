// Stand-in for OkGo's StorageException (renamed com.c.a.g.d).
package com.c.a.g;

public class d extends Exception {
}
