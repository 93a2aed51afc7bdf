/*
 * A dialog whose content view is created only on the first show. A caller can assign loadingView,
 * with its message, at any time before show.
 */
package loading;

import android.app.Dialog;
import android.content.Context;

/** A dialog that shows its LoadingView, a default one when none was handed over. */
public class LoadingDialog extends Dialog {
    public LoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        if (loadingView == null) {
            loadingView = new LoadingView(getContext());
        }
        setContentView(loadingView);
        super.show();
    }
}
