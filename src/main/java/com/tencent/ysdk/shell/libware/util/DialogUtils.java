package com.tencent.ysdk.shell.libware.util;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.ysdk.shell.libware.file.Logger;

public class DialogUtils
{
    private static final String TAG = "YSDK.DialogUtils";

    private DialogUtils()
    {
        // hide construction
    }

    /**
     * Helper function to show a Dialog if possible. If the dialog has no owner activity, or the activity is
     * finishing, or posting the show fails, this function returns false instead of crashing.
     * 
     * @param dlg
     *            Dialog you want to show
     * @return true if showing dlg was posted, else false
     */
    public static boolean showSelf(final Dialog dlg)
    {
        if (dlg == null)
        {
            return false;
        }

        // Only dialogs with an owner activity set can be shown through this helper.
        final Activity act = dlg.getOwnerActivity();
        if (act == null)
        {
            Logger.e(TAG, "act is null");
            return false;
        }

        // Showing a dialog on a finishing activity can throw a window token error, so it is
        // refused here.
        if (act.isFinishing())
        {
            Logger.e(TAG, "activity is finishing");
            return false;
        }

        try
        {
            // Posting to the decor view defers show() to the UI thread's queue, so this may run
            // off the main thread; true means only that the show was queued, not that it happened.
            act.getWindow().getDecorView().post(new Runnable()
            {
                @Override
                public void run()
                {
                    dlg.show();
                }
            });
        }
        catch (Exception e)
        {
            Logger.e(TAG, "showSelf error " + e.getLocalizedMessage());
            return false;
        }
        return true;
    }
}
