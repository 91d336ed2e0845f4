/*
 * Continuation for one suspending call on SuspendOwner: each resumption stores the result it is
 * given and re-enters owner.call, passing null and itself.
 */
package coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public final SuspendOwner owner;

    public Object result;

    public int label;

    public SuspendContinuation(SuspendOwner owner, Continuation<Object> completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label is set on every resumption, so owner.call can tell a re-entry apart
        // from a first call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.call(null, this);
    }
}
