/*
 * A centred, padded TextView used as a dialog's content.
 */
package loading;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The content of a LoadingDialog: shows its message. */
public class LoadingView extends TextView {
    public String message = "Loading...";

    public LoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(48, 48, 48, 48);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The text is set on attach, so message must be assigned before the view enters a window;
        // a later change does not show.
        setText(message);
    }
}
