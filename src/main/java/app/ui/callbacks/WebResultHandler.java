/*
 * Receives the outcome of an HTTP request made with the Fuel library and stores it on the web
 * activity as resultData: the response body text on success, the literal string error on failure.
 */
package app.ui.callbacks;

import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.Request;
import com.github.kittinunf.fuel.core.Response;
import com.github.kittinunf.result.Result;
import com.brineza.tv.ui.WebActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Uloží výsledok požiadavky do WebActivity, pri chybe uloží "error"
 */
public final class WebResultHandler extends Lambda<Unit> implements Function3<Request, Response, Result<? extends String, ? extends FuelError>, Unit> {

    public final WebActivity activity;

    public WebResultHandler(WebActivity activity) {
        super(3);
        this.activity = activity;
    }

    @Override
    public Unit invoke(Request request, Response response, Result<? extends String, ? extends FuelError> fuelResult) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(fuelResult, "result");
        Result<? extends String, ? extends FuelError> result = fuelResult;
        if (result instanceof Result.Failure) {
            FuelError error = (FuelError) ((Result.Failure) result).getError();
            // getClass only forces a NullPointerException when activity is null, before the field
            // is written.
            activity.getClass();
            Intrinsics.checkNotNullParameter("error", "<set-?>");
            activity.resultData = "error";
        } else if (result instanceof Result.Success) {
            String data = (String) result.get();
            activity.getClass();
            Intrinsics.checkNotNullParameter(data, "<set-?>");
            activity.resultData = data;
        }
        return Unit.INSTANCE;
    }

}
