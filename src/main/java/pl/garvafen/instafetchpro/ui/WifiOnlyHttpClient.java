/*
 * Wraps DefaultHttpClient and refuses each request when the wifi-only preference is on but no wifi
 * connection is up. A refused request returns null instead of making the call or throwing, so
 * callers must treat null as not sent. When the context passed in is an Activity, a refusal also
 * shows a message to the user; with any other context it is silent. The check runs again on every
 * call, so changes to the preference or the connection take effect at once.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.util.Map;

import pl.garvafen.http.DefaultHttpClient;
import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.NetworkUtils;

public final class WifiOnlyHttpClient implements HttpClient {

    private final Context context;
    private final HttpClient delegate;

    private WifiOnlyHttpClient(Context context) {
        this.context = context;
        delegate = new DefaultHttpClient(this.context);
    }

    public WifiOnlyHttpClient(Context context, byte marker) {
        this(context);
    }

    @Override
    public final String get(String url, Map requestHeaders) throws IOException {
        String output;
        if (isWifiOnlyBlocked()) {
            output = null;
        } else {
            output = delegate.get(url, requestHeaders);
        }
        return output;
    }

    @Override
    public final String get(String url) throws IOException {
        if (isWifiOnlyBlocked()) {
            return null;
        } else {
            // The overload checks again; if wifi drops between the two checks, that second check
            // returns null and shows the message.
            return this.get(url, (Map)null);
        }
    }

    @Override
    public final byte[] getRaw(String url, Map requestHeaders) throws IOException {
        byte[] output;
        if (isWifiOnlyBlocked()) {
            output = null;
        } else {
            output = delegate.getRaw(url, requestHeaders);
        }
        return output;
    }

    @Override
    public final String postForm(String url, Map postData, Map requestHeaders) throws IOException {
        String output;
        if (isWifiOnlyBlocked()) {
            output = null;
        } else {
            output = delegate.postForm(url, postData, requestHeaders);
        }
        return output;
    }

    @Override
    public final String postForm(String url, Map postData) throws IOException {
        if (isWifiOnlyBlocked()) {
            return null;
        } else {
            return postForm(url, postData, (Map) null);
        }
    }

    @Override
    public final String post(String url, byte[] requestBody, Map requestHeaders) throws IOException {
        String output;
        if (isWifiOnlyBlocked()) {
            output = null;
        } else {
            output = delegate.post(url, requestBody, requestHeaders);
        }
        return output;
    }

    @Override
    public final String post(String url, byte[] requestBody) throws IOException {
        // No check here, because the three-argument overload blocks the request itself.
        return post(url, requestBody, (Map)null);
    }

    @Override
    public final String post(String url, Map requestHeaders, byte[] requestBody) throws IOException {
        String output;
        if (isWifiOnlyBlocked()) {
            output = null;
        } else {
            output = delegate.post(url, requestHeaders, requestBody);
        }
        return output;
    }

    private boolean isWifiOnlyBlocked() {
        // Blocked only when both conditions hold, wifi-only mode on and wifi missing; with the
        // mode off, any connection passes.
        boolean blocked = Preferences.isWifiOnlyModeEnabled(context) && !NetworkUtils.isWifiConnected(context);

        if (blocked) {
            // MessageHelper needs an Activity, so a service or application context gets no
            // message.
            if (context instanceof Activity) {
                MessageHelper.showMessage((Activity)context, R.string.msg_cant_do_because_wifi_only_mode_is_enabled_and_wifi_is_not_available);
            }
        }

        return blocked;
    }
}
