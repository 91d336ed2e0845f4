/*
 * Runs a coroutine body that hands a saved file's path and success flag to
 * FileOutputActivity.showResultToast. The constructor captures the activity, flag and path. create
 * copies all three into a fresh instance bound to a new continuation. invoke builds that instance
 * and runs invokeSuspend on it once with Unit, so the body completes without suspending.
 */
package app.output;

import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

/**
 * The main-thread step of the legacy XML export: reports the result and closes the screen.
 */
public final class FileSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FileOutputActivity activityRef;
    public final boolean success;
    public final String path;

    public FileSaveCoroutine(FileOutputActivity activity, boolean success, String path, Continuation continuation) {
        super(2, continuation);
        this.activityRef = activity;
        this.success = success;
        this.path = path;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FileSaveCoroutine(this.activityRef, this.success, this.path, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast; the body runs on the new copy, not on this instance.
        FileSaveCoroutine fileSaveCoroutine = (FileSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        fileSaveCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure carried by the resumed value is rethrown here, so it never reaches the toast.
        ResultKt.throwOnFailure(obj);
        FileOutputActivity fileOutputActivity = this.activityRef;
        // getClass() serves only as a null check: a null activity throws here before any toast.
        fileOutputActivity.getClass();
        String str = this.path;
        // A null path throws here instead of inside showResultToast.
        Intrinsics.checkNotNullParameter(str, "path");
        fileOutputActivity.showResultToast(str, this.success);
        return Unit.INSTANCE;
    }
}
