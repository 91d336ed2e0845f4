/*
 * Gives each thread its own starting value chosen by type: 0 gives the long 0, 1 gives TRUE, and
 * any other type gives a new Random.
 */
package app.support;

import java.util.Random;

public final class ThreadLocalValue extends ThreadLocal {

    public final int type;

    public ThreadLocalValue(int type) {
        super();
        this.type = type;
    }

    @Override
    public final Object initialValue() {
        // initialValue runs once per thread on that thread's first get, so threads never share the
        // same Random instance.
        switch (this.type) {
            case 0:
                return 0L;
            case 1:
                return Boolean.TRUE;
            default:
                return new Random();
        }
    }
}
