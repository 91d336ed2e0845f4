/*
 * Extends ScopedCoroutine so that any exception it is asked to handle is passed to cancelWith, and
 * it returns whatever that call reports.
 */
package coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import scope.ScopedCoroutine;

public final class CancellableSuspend extends ScopedCoroutine {
    public CancellableSuspend(Continuation<Object> completion, CoroutineContext context) {
        super(completion, context);
    }

    @Override
    public final boolean handleException(Throwable e) {
        return this.cancelWith(e);
    }
}
