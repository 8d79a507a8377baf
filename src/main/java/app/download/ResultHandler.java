/*
 * Single-argument callback that dispatches a byte-array result: a success calls onStart with no
 * arguments, and a failure passes the error's localized message to onError.
 */
package app.download;

import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.result.Result;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResultHandler extends Lambda<Unit> implements Function1<Result<? extends byte[], ? extends FuelError>, Unit> {
    public final Function0 onStart;
    public final Function1 onError;

    public ResultHandler(Function0 onStart, Function1 onError) {
        super(1);
        this.onStart = onStart;
        this.onError = onError;
    }

    @Override
    public Unit invoke(Result<? extends byte[], ? extends FuelError> result) {
        Intrinsics.checkNotNullParameter(result, "r");
        // The bytes carried by a success are never read; only the fact of success reaches onStart.
        boolean isSuccess = result instanceof Result.Success;
        if (isSuccess) {
            this.onStart.invoke();
            return Unit.INSTANCE;
        } else if (!(result instanceof Result.Failure)) {
            // Any result that is neither subtype throws NoWhenBranchMatchedException.
            throw new NoWhenBranchMatchedException();
        } else {
            // getLocalizedMessage comes from Throwable and may return null, so onError has to
            // accept a null message.
            this.onError.invoke(((Result.Failure) result).getError().getLocalizedMessage());
        }
        return Unit.INSTANCE;
    }
}
