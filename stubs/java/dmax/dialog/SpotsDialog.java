// Stand-in for dmax.dialog.SpotsDialog (spots-dialog progress dialog): a dialog showing a spinning progress bar.
package dmax.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog extends Dialog {
    public SpotsDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
