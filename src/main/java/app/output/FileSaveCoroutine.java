package app.output;

import callbacks.OutputCallback;

import com.google.android.gms.internal.measurement.b5_2;

import jp.gr.java_conf.s_jachi.pmanager.output.FileOutputActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import results.ResultChecks;

public final class FileSaveCoroutine extends SuspendLambda implements Function2 {
    public final b5_2 activityRef;
    public final boolean overwrite;
    public final String path;

    public FileSaveCoroutine(b5_2 b5_2Var, boolean z, String str, Continuation continuation) {
        super(2, continuation);
        this.activityRef = b5_2Var;
        this.overwrite = z;
        this.path = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FileSaveCoroutine(this.activityRef, this.overwrite, this.path, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        FileSaveCoroutine fileSaveCoroutine = (FileSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        fileSaveCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultChecks.throwOnFailure(obj);
        FileOutputActivity fileOutputActivity = (FileOutputActivity) ((OutputCallback) this.activityRef.y);
        fileOutputActivity.getClass();
        String str = this.path;
        Intrinsics.checkNotNullParameter(str, "path");
        fileOutputActivity.showResultToast(str, this.overwrite);
        return Unit.INSTANCE;
    }
}
