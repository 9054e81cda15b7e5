/*
 * Click handler that opens the InstallVoicesSettings screen, starting it from the stored activity.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class InstallVoicesClickListener implements View.OnClickListener {
    InstallVoicesClickListener(ListeningSettings settings, Activity activity) {
        this.settings = settings;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The activity serves both to build the explicit intent and to start it. The clicked view
        // is not used.
        Context context = this.activity;
        context.startActivity(new Intent(context, InstallVoicesSettings.class));
    }

    private final Activity activity;
    private final ListeningSettings settings;
}
