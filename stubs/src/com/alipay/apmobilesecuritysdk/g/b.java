// Stands in for class g.b of Alipay's device-security SDK (com.alipay.apmobilesecuritysdk, not served by any
// registry), of which the first commit holds only the worker g.c: a queue of tasks (c) and the hook the worker calls
// when it has drained the queue (e), which marks the worker stopped.
package com.alipay.apmobilesecuritysdk.g;

import java.util.ArrayDeque;
import java.util.Deque;

final class b {
    final Deque<Runnable> c = new ArrayDeque<Runnable>();
    boolean d;

    static void e(b owner) {
        owner.d = false;
    }
}
