/*
 * Sends an install ping over HTTP and records its date on success. The app's version code, read
 * from the package manager, replaces each ${versionCode} in the URL from
 * WelcomeScreen.installPingUrl(); with version code 42 the placeholder becomes 42.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;

import java.util.Date;

import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.http.HttpClient;

final class InstallPingTask implements Runnable
{
    final WelcomeScreen screen;
    final Context context;
    
    InstallPingTask(final WelcomeScreen screen, final Context context)
    {
        this.screen = screen;
        this.context = context;
    }
    
    public final void run()
    {
        try
        {
            final HttpClient httpClient = ServiceLocator.getHttpClient(this.context);
            final int versionCode = this.screen.getPackageManager().getPackageInfo("pl.garvafen.instafetchpro.am", 0).versionCode;
            final String response = httpClient.get(WelcomeScreen.installPingUrl().replace("${versionCode}", String.valueOf(versionCode)));
            final Context context = this.context;
            final StringBuilder sb = new StringBuilder("INSTALL PING RESPONSE: ");
            // Only a trimmed body of exactly OK sets the ping date; a null or any other body
            // leaves it unset.
            if (response != null && response.trim().equals((Object)"OK"))
            {
                this.screen.settings.setInstallPingDate(new Date());
            }
            return;
        }
        catch (Exception exception)
        {
            // Every failure, such as a missing package or a network error, is only logged, and the
            // date stays unset.
            ErrorLogger.log(this.context, "Error while sending install ping.", exception);
            return;
        }
    }
}
