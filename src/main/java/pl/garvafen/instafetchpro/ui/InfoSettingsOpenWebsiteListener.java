/*
 * Dialog button handler that opens a fixed website through IntentLauncher. When no app can handle
 * the link, it catches ActivityLaunchException and shows a generic not-found message, so the click
 * never ends in an exception.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.DialogInterface;

import pl.garvafen.common.ActivityLaunchException;

final class InfoSettingsOpenWebsiteListener implements DialogInterface.OnClickListener {

    final InfoSettings settings;
    final Activity activity;

    InfoSettingsOpenWebsiteListener(final InfoSettings settings,
                                    final Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            final String url = "http://www.reader-app.example/?publisher=AndroidMarket";
            IntentLauncher.openUrl(activity, url);
        } catch (ActivityLaunchException e) {
            MessageHelper.showMessage(activity, R.string.msg_generic_activity_not_found_error);
        }
    }
}
