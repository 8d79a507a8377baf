// Stand-in for androidx.tvprovider's BaseProgram: a program's column values.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;

public class BaseProgram {

    /**
     * Public here; the library keeps the values internal behind getters and toContentValues().
     */
    public final ContentValues values;

    BaseProgram(ContentValues values) {
        this.values = values;
    }

    /** Reads every column of the cursor's current row. */
    static ContentValues valuesOf(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(column, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(column, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(column, cursor.getBlob(i));
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(column);
                    break;
                default:
                    values.put(column, cursor.getString(i));
            }
        }
        return values;
    }

    /** True when update holds a value that differs from this one's. */
    static boolean differs(ContentValues current, ContentValues update) {
        for (String key : update.keySet()) {
            Object value = update.get(key);
            Object old = current.get(key);
            if (value == null ? old != null : old == null || !String.valueOf(value).equals(String.valueOf(old))) {
                return true;
            }
        }
        return false;
    }
}
