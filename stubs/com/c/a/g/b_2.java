// Stand-in for OkGo's HttpException (renamed com.c.a.g.b_2).
package com.c.a.g;

public class b_2 extends Exception {
}
