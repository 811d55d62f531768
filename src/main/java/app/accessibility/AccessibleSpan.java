/*
 * A clickable text span that, on click, puts its span id into a Bundle under a fixed key and
 * passes that Bundle, with the position given at construction, to the callback's dispatchClick.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibleSpan extends ClickableSpan {

    private final int spanId;
    private final int position;
    private final app.accessibility.SpanCallback callback;

    public AccessibleSpan(int spanId, app.accessibility.SpanCallback callback, int pos) {
        this.spanId = spanId;
        this.callback = callback;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        callback.dispatchClick(position, args);
    }
}
