package app.download;

import h.c.a.a.b.r;

import i.i_2;
import i.n.b.l;
import i.n.c.j;
import i.n.c.k;

public final class ResultHandler extends k implements l<h.c.a.b.a<? extends byte[], ? extends r>, i_2> {
    public final i.n.b.a onStart;
    public final l onError;

    public ResultHandler(i.n.b.a onStart, l onError) {
        super(1);
        this.onStart = onStart;
        this.onError = onError;
    }

    @Override
    public i_2 f(h.c.a.b.a<? extends byte[], ? extends r> result) {
        j.e(result, "r");
        boolean isSuccess = result instanceof h.c.a.b.a.b;
        if (isSuccess) {
            byte[] data = (byte[]) ((h.c.a.b.a.b) result).a_4;
            this.onStart.a();
            return i_2.a;
        } else if (!(result instanceof h.c.a.b.a.a_2)) {
            // Any result that is neither subtype throws i.b.
            throw new i.b();
        } else {
            this.onError.f(((r) ((h.c.a.b.a.a_2) result).a_4).getLocalizedMessage());
        }
        return i_2.a;
    }
}
