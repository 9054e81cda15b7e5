package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.View;

/**
 * Click handler that starts the share-link flow, passing null for both remaining arguments.
 */
final class WelcomeButtonListener implements View.OnClickListener
{
    final WelcomeScreen screen;
    final Activity activity;
    
    WelcomeButtonListener(final WelcomeScreen screen, final Activity activity)
    {
        this.screen = screen;
        this.activity = activity;
    }
    
    public final void onClick(final View view)
    {
        IntentLauncher.shareLink(this.activity, null, null);
    }
}
