package app.download;

import h.c.a.a.b.f0;
import h.c.a.a.b.z;

import i.n.b.p;
import i.n.c.j;
import i.n.c.k;

import java.io.File;

/**
 * Ignores both arguments and always returns the file given at construction.
 */
public final class ConstantFileFunction extends k implements p<f0, z, File> {
    public final File file;

    public ConstantFileFunction(File file) {
        super(2);
        this.file = file;
    }

    @Override
    public File c(f0 first, z second) {
        j.e(first, "<anonymous parameter 0>");
        j.e(second, "<anonymous parameter 1>");
        return this.file;
    }
}
