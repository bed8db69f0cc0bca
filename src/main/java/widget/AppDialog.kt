package widget

import android.app.Dialog
import android.content.Context
import android.view.Window

/**
 * A dialog without a title bar.
 */
class AppDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
