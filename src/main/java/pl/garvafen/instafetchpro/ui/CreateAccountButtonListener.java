/*
 * Ignores which view was clicked and calls InstapaperSignup.open on the activity given at
 * construction, passing null for both remaining arguments.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.View;

/**
 * Click handler of the create-account button: opens the create-account dialog with empty boxes.
 */
final class CreateAccountButtonListener implements View.OnClickListener
{
    final WelcomeScreen screen;
    final Activity activity;
    
    CreateAccountButtonListener(final WelcomeScreen screen, final Activity activity)
    {
        this.screen = screen;
        this.activity = activity;
    }
    
    public final void onClick(final View view)
    {
        InstapaperSignup.open(this.activity, null, null);
    }
}
