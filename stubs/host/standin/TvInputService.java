// Stand-in for Android TV's TV input manager service ("tv_input"), which Robolectric lacks. The one call the app
// makes, requestChannelBrowsable, is granted at once, as by a user who accepts the system's prompt: the channel
// is marked browsable in the TV provider. Other calls answer nothing. A run or test registers it with register().
package standin;

import android.content.ContentValues;
import android.content.Context;
import android.media.tv.ITvInputManager;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Binder;

import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowServiceManager;

public final class TvInputService {

    private TvInputService() {
    }

    public static void register(Context context) {
        Binder binder = new Binder();
        ITvInputManager service = (ITvInputManager) Proxy.newProxyInstance(ITvInputManager.class.getClassLoader(),
                new Class<?>[] {ITvInputManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "requestChannelBrowsable":
                            ContentValues values = new ContentValues();
                            values.put(TvContract.Channels.COLUMN_BROWSABLE, 1);
                            context.getContentResolver().update((Uri) args[0], values, null, null);
                            return null;
                        case "asBinder":
                            return binder;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == java.util.List.class ? new java.util.ArrayList<>() : type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class, service);
    }
}
