/*
 * Progress callback that logs each current/total pair under the tag DOWN, then passes both values
 * as longs to the wrapped two-argument callback.
 */
package app.download;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ProgressReporter extends Lambda<Unit> implements Function2<Long, Long, Unit> {
    public final Function2 callback;

    public ProgressReporter(Function2 callback) {
        super(2);
        this.callback = callback;
    }

    @Override
    public Unit invoke(Long current, Long total) {
        // Unboxing here means a null count throws before anything is logged or forwarded.
        long currentValue = ((Number) current).longValue();
        long totalValue = ((Number) total).longValue();
        Log.d("DOWN", currentValue + "/" + totalValue);
        this.callback.invoke(currentValue, totalValue);
        return Unit.INSTANCE;
    }
}
