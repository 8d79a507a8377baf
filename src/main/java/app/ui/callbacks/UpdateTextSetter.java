/*
 * Sets the status text on the update screen to the string it receives.
 */
package app.ui.callbacks;

import android.widget.TextView;

import com.brineza.tv.ui.UpdateActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateTextSetter extends Lambda<Unit> implements Function1<String, Unit> {

    public final UpdateActivity activity;

    public UpdateTextSetter(UpdateActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(String text) {
        TextView mTxtText = activity.mTxtText;
        // The text view is assigned later by the activity; a call before that throws
        // UninitializedPropertyAccessException naming mTxtText.
        if (mTxtText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTxtText");
            throw null;
        }
        mTxtText.setText(text);
        return Unit.INSTANCE;
    }

}
