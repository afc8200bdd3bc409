// Stand-in for the launch-task runner's task base (renamed com.a.b.a.b_2): the app's task has no body.
package com.a.b.a;

public class b_2 {
}
