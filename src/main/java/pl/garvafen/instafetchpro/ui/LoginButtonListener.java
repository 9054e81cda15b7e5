/*
 * Handles the login button: reads the user name and password fields and, when a user name was
 * entered, hands both to WelcomeScreen.login with the clicked view's window token.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

final class LoginButtonListener implements View.OnClickListener
{
    final WelcomeScreen screen;
    final Activity activity;
    
    LoginButtonListener(final WelcomeScreen screen, final Activity activity)
    {
        this.screen = screen;
        this.activity = activity;
    }
    
    public final void onClick(final View view)
    {
        final EditText usernameTextBox = ((EditText)this.screen.findViewById(R.id.username_text_box));
        final EditText passwordTextBox = ((EditText)this.screen.findViewById(R.id.password_text_box));
        // Field text is read at click time, so it reflects the latest edits.
        final String userName = usernameTextBox.getText().toString();
        final String password = passwordTextBox.getText().toString();
        
        // Do we have the required data?
        if (userName == null || userName.length() <= 0)
        {
            // Show message that credentials are required.
            MessageHelper.showMessage(this.activity, R.string.msg_enter_your_credentials_first);
            return;
        }
        
        // Only the user name is checked, so an empty password still reaches login.
        this.screen.login(userName, password, view.getWindowToken());
    }
}
