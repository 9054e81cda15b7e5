/*
 * Run on the UI thread after a successful login: finishes the welcome screen, then opens the
 * dashboard from the task's activity.
 */
package pl.garvafen.instafetchpro.ui;


final class LoginSuccessRunnable implements Runnable
{
    final LoginTask loginTask;
    
    LoginSuccessRunnable(final LoginTask loginTask)
    {
        this.loginTask = loginTask;
    }
    
    public final void run()
    {
        this.loginTask.screen.finish();
        IntentLauncher.openDashboard(this.loginTask.activity);
    }
}
