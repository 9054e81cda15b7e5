/*
 * Logs in with the given credentials through the client from ServiceLocator. On success it stores
 * the user name and password in Preferences and posts LoginSuccessRunnable to the screen's UI
 * thread; on rejection, a network error or any other exception it shows a matching message,
 * logging the exceptions. The progress dialog is dismissed on every path.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.IOException;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;

final class LoginTask implements Runnable
{
    final WelcomeScreen screen;
    final Activity activity;
    final String username;
    final String password;
    final ProgressDialog progressDialog;
    
    LoginTask(final WelcomeScreen screen, final Activity activity, final String username, final String password, final ProgressDialog progressDialog)
    {
        this.screen = screen;
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.progressDialog = progressDialog;
    }
    
    public final void run()
    {
        try
        {
            // Try to connect and login.
            if (ServiceLocator.getInstapaperClient(this.activity, ServiceLocator.getHttpClient(this.activity)).login(this.username, this.password))
            {
                // We have successfully logged in.
                Preferences.setInstapaperUserName(this.activity, this.username);
                // Credentials are stored only after the server accepts them, so rejected ones
                // never replace saved ones.
                Preferences.setInstapaperPassword(this.activity, this.password);
                // Finishing the screen and opening the dashboard go through runOnUiThread, which
                // runs them on the UI thread.
                this.screen.runOnUiThread(new LoginSuccessRunnable(this));
                return;
            }
            // Show message that username and/or password are invalid.
            MessageHelper.showMessage(this.activity, R.string.msg_couldnt_login_invalid_username_or_password);
        }
        catch (IOException ex)
        {
            // Show message that unable to connect to Instapaper because of network error(s).
            ErrorLogger.log(this.activity, "IO error while logging in to Instapaper on welcome screen.", ex);
            // IOException is caught before the general handler so network failures get their own
            // message.
            MessageHelper.showMessage(this.activity, R.string.msg_couldnt_login_network_error);
        }
        catch (Exception ex2)
        {
            // An unexpected exception was thrown.
            ErrorLogger.log(this.activity, "Error while logging in to Instapaper on welcome screen.", ex2);
            MessageHelper.showMessage(this.activity, R.string.msg_couldnt_login_internal_error);
        }
        finally
        {
            // Runs on success too, possibly before the queued LoginSuccessRunnable.
            this.progressDialog.dismiss();
        }
    }
}
