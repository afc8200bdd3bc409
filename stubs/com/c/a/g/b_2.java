// Stand-in for OkGo's HttpException (renamed com.c.a.g.b_2): a reply of 404 or 5xx.
package com.c.a.g;

public class b_2 extends Exception {
}
