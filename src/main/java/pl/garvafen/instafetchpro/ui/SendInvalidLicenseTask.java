/*
 * Posts a form reporting a refused license to the invalid_license path under the vendor URL. The
 * form holds the installed version code, fixed flag and publisher fields, the stored user name and
 * a device summary. Any exception, including one from the request itself, is only logged.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;

final class SendInvalidLicenseTask implements Runnable {
    final LicenseCheckCallback callback;

    SendInvalidLicenseTask(LicenseCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            HttpClient client = ServiceLocator.getHttpClient(callback.dashboard);
            // The "(null)" text is kept if the package lookup fails, so the versionCode field is
            // always sent.
            String versionCode = "(null)";
            try {
                versionCode = callback.dashboard.getPackageManager()
                        .getPackageInfo("pl.garvafen.instafetchpro.am", 0).versionCode + "";
            } catch (PackageManager.NameNotFoundException nnfe) {
                /* ignore */
            }

            String instapaperUserName = Preferences.getInstapaperUserName(callback.dashboard);
            // An empty string stands in for a missing user name, so the field is still sent.
            if (instapaperUserName == null)
                instapaperUserName = "";

            Map<String, String> postData = new HashMap<String, String>();
            String deviceInfo = DeviceInfo.getDeviceSummary();
            postData.put("versionCode", versionCode);
            postData.put("isPro", "true");
            postData.put("isProFromMarket", "true");
            postData.put("publisher", "AndroidMarket");
            postData.put("instapaperUserName", instapaperUserName);
            // The device summary is left out of the form when it is null, rather than sent empty.
            if (deviceInfo != null)
                postData.put("deviceInfo", deviceInfo);
            client.postForm(AppConstants.vendorUrl() + "/invalid_license", postData);
        } catch (Exception e) {
            ErrorLogger.log(callback.dashboard, "Error while sending invalid license notification.", e);
        }
    }
}
