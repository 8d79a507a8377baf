/*
 * Kotlin two-argument function object that returns the File given to its constructor, whatever
 * Response and Request it is called with.
 */
package app.download;

import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.Response;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class ConstantFileFunction extends Lambda<File> implements Function2<Response, Request, File> {
    public final File file;

    public ConstantFileFunction(File file) {
        super(2);
        this.file = file;
    }

    @Override
    public File invoke(Response first, Request second) {
        // Both arguments are unused, but a null one still throws before the file is returned.
        Intrinsics.checkNotNullParameter(first, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(second, "<anonymous parameter 1>");
        return this.file;
    }
}
