/*
 * Creates an account through the account service and reports each outcome with
 * WelcomeScreen.showAccountCreationResult. Credentials are written to Preferences only when an
 * account exists afterwards. IO failures and any other exception each map to their own failure
 * message, and the progress dialog is dismissed on every path.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.IOException;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.am.service.AccountCreationResult;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;

/**
 * Creates an account on a worker and reports the outcome through WelcomeScreen.
 */
final class CreateAccountRunnable
    implements Runnable
{
    CreateAccountRunnable(Activity activity1, String s, String s1, ProgressDialog progressdialog)
    {
        super();
        activity = activity1;
        username = s;
        password = s1;
        progressDialog = progressdialog;
    }

    @Override
    public final void run()
    {
        try
        {
            // The service lookup and createAccount are the calls that can throw; an IOException
            // from them is reported as a network problem below.
            AccountCreationResult accountcreationresult = ServiceLocator.getAccountService(activity, ServiceLocator.getHttpClient(activity)).createAccount(username, password);
            switch(accountcreationresult)
            {
            case Success:
                Preferences.setInstapaperUserName(activity, username);
                Preferences.setInstapaperPassword(activity, password);
                WelcomeScreen.showAccountCreationResult(activity, true, R.string.dialog_message_account_created_successfully, username, password);
                break;

            // The account exists but without the chosen password, so the user name is kept and the
            // stored password is set to an empty string, while the dialog still receives the typed
            // password.
            case PartialSuccess_CouldntSetPassword:
                Preferences.setInstapaperUserName(activity, username);
                Preferences.setInstapaperPassword(activity, "");
                WelcomeScreen.showAccountCreationResult(activity, true, R.string.dialog_message_account_created_but_password_not_set, username, password);
                break;

            // On either failure result nothing is written to Preferences.
            case Failed_UsernameTaken:
                WelcomeScreen.showAccountCreationResult(activity, false, R.string.dialog_message_couldnt_create_account_user_name_taken, username, password);
                break;

            case Failed_UnknownServiceError:
                WelcomeScreen.showAccountCreationResult(activity, false, R.string.dialog_message_couldnt_create_account_unknown_service_error, username, password);
                break;

            default:
                // This throw sits inside the try, so the generic catch below turns it into an
                // internal-error message rather than letting it escape.
                throw new UnsupportedOperationException("Unknown regiration result.");
            }
        }
        catch(IOException ioexception)
        {
            ErrorLogger.log(activity, "IO error while creating account.", ioexception);
            WelcomeScreen.showAccountCreationResult(activity, false, R.string.dialog_message_couldnt_create_account_no_network, username, password);
            return;
        }
        catch(Exception exception1)
        {
            // Everything other than IOException lands here, including the unknown-result exception
            // from the switch.
            ErrorLogger.log(activity, "Error while creating account.", exception1);
            WelcomeScreen.showAccountCreationResult(activity, false, R.string.dialog_message_couldnt_create_account_internal_error, username, password);
            return;
        }
        finally
        {
            // Runs after every branch, including the returns in both catches, so the progress
            // dialog is always dismissed.
            progressDialog.dismiss();
        }
    }

    final Activity activity;
    final String password;
    final ProgressDialog progressDialog;
    final String username;
}
