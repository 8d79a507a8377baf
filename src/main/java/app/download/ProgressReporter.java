package app.download;

import android.util.Log;

import i.i_2;
import i.n.b.p;
import i.n.c.k;

/**
 * Logs each progress pair under tag DOWN, then forwards both values unchanged to callback.
 */
public final class ProgressReporter extends k implements p<Long, Long, i_2> {
    public final p callback;

    public ProgressReporter(p callback) {
        super(2);
        this.callback = callback;
    }

    @Override
    public i_2 c(Long current, Long total) {
        // A null current or total throws NullPointerException when unboxed.
        long currentValue = ((Number) current).longValue();
        long totalValue = ((Number) total).longValue();
        Log.d("DOWN", currentValue + "/" + totalValue);
        this.callback.c(currentValue, totalValue);
        return i_2.a;
    }
}
