/*
 * Adapts a cursor-backed host to Android's Filter. The background query produces a cursor, the
 * publish step on the UI thread hands that cursor back to the host, and string conversion of
 * picked results is delegated as well. All cursor access goes through the FilterHost callbacks.
 */
package app.cursor;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    FilterHost host;

    CursorFilter(FilterHost host) {
        this.host = host;
    }

    interface FilterHost {
        CharSequence convertToText(Cursor cursor);

        Cursor runQuery(CharSequence constraint);

        void swapCursor(Cursor cursor);

        Cursor getCursor();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = host.runQuery(constraint);
        FilterResults results = new FilterResults();

        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return host.convertToText((Cursor) resultValue);
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = host.getCursor();

        // The swap is skipped when the query returned null or returned the cursor the host already
        // holds, so a null result leaves the current cursor in place.
        if (results.values != null && results.values != oldCursor) {
            host.swapCursor((Cursor) results.values);
        }
    }
}
