/*
 * Drains the owner's queue a.c on the calling thread at default priority, running each polled task
 * in order and skipping null entries. An exception ends the loop, and b.e(a) runs afterwards in
 * every case.
 */
package com.alipay.apmobilesecuritysdk.g;

final class c implements Runnable {

    final b a;

    c(b owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);

            // run queued tasks until the queue is empty
            while(!a.c.isEmpty()) {
                Runnable task = (Runnable) a.c.pollFirst();
                if(task != null) {
                    task.run();
                }
            }

            return;
        } catch (Exception e) {
            ;
        } finally {
            b.e(a);
        }

    }
}
