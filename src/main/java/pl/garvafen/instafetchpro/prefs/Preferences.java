/*
 * Reads and writes the app's user settings in the private SharedPreferences file
 * "UserPreferences", mostly as one static getter and setter per key, with a built-in default
 * returned when a key is unset. Every access to the file happens while holding the single lock
 * object. Each set method commits synchronously with commit() and then tells the registered
 * PreferenceListeners which key changed. The excluded-folder list is kept as one separator-joined
 * string and updated by read-modify-write under the same lock. The Instapaper password passes
 * through AesCipher on the way in and out. DeviceInfo checks pick several defaults once, when the
 * class loads.
 */
package pl.garvafen.instafetchpro.prefs;

import android.app.AlarmManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import pl.garvafen.crypto.AesCipher;
import pl.garvafen.instafetchpro.util.DeviceInfo;

public final class Preferences {

    /**
     * Guards every SharedPreferences read and write in this class; synchronized is reentrant, so a
     * method holding it may call getters that take it again.
     */
    private static final Object lock;
    public static final boolean defaultPagedReading;
    public static final boolean defaultEInkImprovements;
    public static final int defaultTouchAction;
    /**
     * 22 when any of the three Nook checks is true, otherwise 18; used when FontSize is unset.
     */
    public static final int DEFAULT_FONT_SIZE = DeviceInfo.isNookSimpleTouch()  || DeviceInfo.isNookColor() || DeviceInfo.isNookBlaze()?
       22 : 18;
    public static final String defaultTheme;

    static {
        lock = new Object();
        // On a BlackBerry build paged reading defaults to off and the touch action to 1; elsewhere
        // paged reading is on and the action is 0.
        defaultPagedReading = !DeviceInfo.isBlackBerryBuild();
        defaultEInkImprovements = DeviceInfo.isNookSimpleTouch();
        defaultTouchAction = !DeviceInfo.isBlackBerryBuild() ? 0 : 1;
        // Stored as the enum constant name, which is the form getTheme parses with Theme.valueOf.
        defaultTheme = DeviceInfo.isNookSimpleTouch() ? Theme.ClassicLight.toString() : Theme.ModernLight.toString();
    }

    /**
     * Guarded by its own monitor rather than lock, so registering and notifying listeners never
     * waits on preference I/O.
     */
    private static final HashSet<PreferenceListener> listeners =
        new HashSet<>();

    /**
     * A stored empty string counts the same as no user.
     */
    public static boolean hasInstapaperUser(Context context) {
        String userName = getInstapaperUserName(context);
        return userName != null && userName.length() > 0;
    }

    public static boolean isDarkTheme(Context context) {
        Theme theme = getTheme(context);

        switch (theme) {
        case ModernLight:
        case ClassicLight:
            return false;
        case ModernDark:
        case ClassicDark:
            return true;
        }

        // Reached only if a Theme constant is added without a case above; Java needs a return or
        // throw after a switch that may not cover every value.
        throw new UnsupportedOperationException(
            "Unknown theme: '" + theme + "'.");
    }

    /**
     * Returns null when no user name has been stored.
     */
    public static String getInstapaperUserName(Context context) {
        String ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getString("InstapaperUserName", null);
        }

        return ret;
    }

    public static void setInstapaperUserName(Context context, String value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putString(
                        "InstapaperUserName", value).commit();
        }

        // Listeners run after commit() has returned and after lock is released, so a listener that
        // reads this key sees the new value.
        notifyListeners("InstapaperUserName");
    }

    public static String getInstapaperPassword(Context context) {
        String ret;

        synchronized (lock) {
            // The password is stored only in its AesCipher-encrypted form; this getter decrypts
            // the stored string and setInstapaperPassword encrypts before storing, so both must
            // build the cipher with the same arguments.
            AesCipher cipher = new AesCipher("AES", false,
                "PLACEHOLDER_ENCRYPTION_KEY");

            ret = cipher.decrypt(context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getString("InstapaperPassword", null));
        }

        return ret;
    }

    public static void setInstapaperPassword(Context context, String value) {
        synchronized (lock) {
            AesCipher cipher = new AesCipher("AES", false,
                "PLACEHOLDER_ENCRYPTION_KEY");

            // The encrypted text, not the plain value, goes under InstapaperPassword.
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putString(
                    "InstapaperPassword", cipher.encrypt(value)).commit();
        }

        notifyListeners("InstapaperPassword");
    }

    public static boolean isAutoSyncEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            // An unset key reads as enabled.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean("AutoSyncEnabled", true);
        }

        return ret;
    }

    public static void setAutoSyncEnabled(Context context, boolean value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "AutoSyncEnabled", value).commit();
        }

        notifyListeners("AutoSyncEnabled");
    }

    /**
     * Interval in milliseconds. The default is 12 hours. Because it is an int, the largest value is
     * about 24.8 days.
     */
    public static int getAutoSyncInterval(Context context) {
        int ret;

        synchronized (lock) {
            // AlarmManager.INTERVAL_HALF_DAY is a long of 43,200,000 ms; the int cast keeps it
            // exact since it is far below Integer.MAX_VALUE, 2,147,483,647.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getInt(
                    "AutoSyncInterval", (int) AlarmManager.INTERVAL_HALF_DAY);
        }

        return ret;
    }

    public static void setAutoSyncInterval(Context context, int value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putInt("AutoSyncInterval",
                    value).commit();
        }

        notifyListeners("AutoSyncInterval");
    }

    public static boolean isNotificationsEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean("NotificationsEnabled", true);
        }

        return ret;
    }

    public static void setNotificationsEnabled(Context context, boolean value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "NotificationsEnabled", value).commit();
        }

        notifyListeners("NotificationsEnabled");
    }

    public static String getFontFamily(Context context) {
        String ret;

        synchronized (lock) {
            // Cardo is the default family, the same family FontFamilies.getFont falls back to for
            // unknown names.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getString("FontFamily", "Cardo");
        }

        return ret;
    }

    public static void setFontFamily(Context context, String value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putString(
                    "FontFamily", value).commit();
        }

        notifyListeners("FontFamily");
    }

    public static int getFontSize(Context context) {
        int ret;

        synchronized (lock) {
            // An unset size falls back to DEFAULT_FONT_SIZE, for example 22 on a Nook Color and 18
            // elsewhere.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getInt("FontSize", DEFAULT_FONT_SIZE);
        }

        return ret;
    }

    public static void setFontSize(Context context, int value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putInt("FontSize", value).commit();
        }

        notifyListeners("FontSize");
    }

    public static boolean isPagedReadingEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            // The default comes from defaultPagedReading, so it differs between BlackBerry builds
            // and other devices.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean(
                    "IsPagedReadingEnabled", defaultPagedReading);
        }

        return ret;
    }

    public static void setPagedReadingEnabled(Context context, boolean value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "IsPagedReadingEnabled", value).commit();
        }

        notifyListeners("IsPagedReadingEnabled");
    }

    public static boolean isFullScreenReadingEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean(
                    "IsFullScreenReadingEnabled",
                        true);
        }

        return ret;
    }

    public static void setFullScreenReadingEnabled(Context context,
        boolean value) {

        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "IsFullScreenReadingEnabled", value).commit();
        }

        notifyListeners("IsFullScreenReadingEnabled");
    }

    public static boolean isDisplayImagesEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean("DisplayImages", false);
        }

        return ret;
    }

    public static void setDisplayImagesEnabled(Context context, boolean value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "DisplayImages", value).commit();
        }

        notifyListeners("DisplayImages");
    }

    public static boolean isVolumeScrollingEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean("IsVolumeScrollingEnabled",
                    true);
        }

        return ret;
    }

    public static void setVolumeScrollingEnabled(Context context,
        boolean value) {

        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "IsVolumeScrollingEnabled", value).commit();
        }

        notifyListeners("IsVolumeScrollingEnabled");
    }

    public static boolean isWifiOnlyModeEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean("IsWifiOnlyModeEnabled",
                    false);
        }

        return ret;
    }

    public static void setWifiOnlyModeEnabled(Context context,
        boolean value) {

        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "IsWifiOnlyModeEnabled", value).commit();
        }

        notifyListeners("IsWifiOnlyModeEnabled");
    }

    public static String getEvernoteEmail(Context context) {
        String ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getString("EvernoteEmail", null);
        }

        return ret;
    }

    public static void setEvernoteEmail(Context context, String value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putString(
                    "EvernoteEmail", value).commit();
        }

        notifyListeners("EvernoteEmail");
    }

    public static long getNotificationSound(Context context) {
        long ret;

        synchronized (lock) {
            // Returns -1 when no sound has been stored.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getLong("NotificationSound", -1);
        }

        return ret;
    }

    public static void setNotificationSound(Context context, long value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putLong(
                    "NotificationSound", value).commit();
        }

        notifyListeners("NotificationSound");
    }

    /**
     * Builds a new ArrayList on every call, so callers may change the list without touching
     * storage; an unset key yields just Archive.
     */
    public static List getFoldersExcludedFromSync(Context context) {
        List<String> ret;

        synchronized (lock) {
            // Example: "Archive##_##Work##_##" splits into Archive and Work; String.split drops
            // the trailing empty part, and the length check below skips any empty part in the
            // middle. A folder name containing the separator would come back as two names.
            String value = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getString("FoldersExcludedFromSync",
                    "Archive##_##");

            // A stored empty string, as left after the last folder is removed, gives an empty list
            // rather than the Archive default.
            if (value.length() == 0) {
                ret = new ArrayList<>();
            } else {
                String[] foldersEncoded = value.split("##_##");
                ret = new ArrayList<>();

                for (String fe : foldersEncoded) {
                    if (fe.length() != 0) {
                        ret.add(fe);
                    }
                }
            }
        }

        return ret;
    }

    // Each folder name is followed by the "##_##" separator.
    private static String encodeFolderList(List<String> value) {
        // An empty list encodes to the empty string, which reads back as an empty list.
        StringBuilder ret = new StringBuilder();

        for (String fe : value) {
            ret.append(fe);
            ret.append("##_##");
        }

        return ret.toString();
    }

    public static void addFolderExcludedFromSync(Context context, String value) {
        // The read, change and write happen under one hold of lock, so two concurrent adds cannot
        // each lose the other's folder. Adding or removing folders does not call notifyListeners.
        synchronized (lock) {
            List<String> folders = getFoldersExcludedFromSync(context);

            // Adding a name that is already present writes nothing.
            if (!folders.contains(value)) {
                folders.add(value);
                String encoded = encodeFolderList(folders);
                context.getSharedPreferences("UserPreferences",
                    Context.MODE_PRIVATE).edit().putString(
                        "FoldersExcludedFromSync", encoded).commit();
            }
        }
    }

    public static void removeFolderExcludedFromSync(Context context,
        String value) {

        synchronized (lock) {
            List<String> folders = getFoldersExcludedFromSync(context);

            // Removing an absent name writes nothing; remove(Object) drops only the first equal
            // entry.
            if (folders.contains(value)) {
                folders.remove(value);
                String encoded = encodeFolderList(folders);
                context.getSharedPreferences("UserPreferences",
                    Context.MODE_PRIVATE).edit().putString(
                        "FoldersExcludedFromSync", encoded).commit();
            }
        }
    }

    public static boolean isFolderExcludedFromSync(Context context,
        String value) {

        boolean ret;

        synchronized (lock) {
            // Parses the whole stored string on each call; the getter takes lock again inside,
            // which reentrancy allows.
            ret = getFoldersExcludedFromSync(context).contains(value);
        }

        return ret;
    }

    public static int getTtsSpeed(Context context) {
        int ret;

        synchronized (lock) {
            // Speed and pitch both default to 50 when unset; setters store any int without a range
            // check.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getInt("TtsSpeed", 50);
        }

        return ret;
    }

    public static void setTtsSpeed(Context context, int value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putInt("TtsSpeed", value).commit();
        }

        notifyListeners("TtsSpeed");
    }

    public static int getTtsPitch(Context context) {
        int ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getInt("TtsPitch", 50);
        }

        return ret;
    }

    public static void setTtsPitch(Context context, int value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putInt("TtsPitch", value).commit();
        }

        notifyListeners("TtsPitch");
    }

    public static String getTtsLanguage(Context context) {
        String ret;

        synchronized (lock) {
            // en_US is returned when no language is stored.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getString("TtsLanguage", "en_US");
        }

        return ret;
    }

    public static void setTtsLanguage(Context context, String value) {
        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putString(
                    "TtsLanguage", value).commit();
        }

        notifyListeners("TtsLanguage");
    }

    public static boolean isDeleteConfirmationEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean("IsDeleteConfirmationEnabled",
                    true);
        }

        return ret;
    }

    public static void setDeleteConfirmationEnabled(Context context,
        boolean value) {

        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "IsDeleteConfirmationEnabled", value).commit();
        }

        notifyListeners("IsDeleteConfirmationEnabled");
    }

    public static boolean isAutoSpeechStartSpeechEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean(
                    "IsAutoSpeechStartSpeechEnabled", false);
        }

        return ret;
    }

    public static void setAutoSpeechStartSpeechEnabled(
        Context context, boolean value) {

        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "IsAutoSpeechStartSpeechEnabled", value).commit();
        }

        notifyListeners("IsAutoSpeechStartSpeechEnabled");
    }

    public static boolean isAutoDetectSpeechLanguageEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean(
                    "IsAutoDetectSpeechLanguageEnabled", true);
        }

        return ret;
    }

    public static void setAutoDetectSpeechLanguageEnabled(
        Context context, boolean value) {

        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "IsAutoDetectSpeechLanguageEnabled", value).commit();
        }

        notifyListeners("IsAutoDetectSpeechLanguageEnabled");
    }

    public static boolean isEInkImprovementsEnabled(Context context) {
        boolean ret;

        synchronized (lock) {
            // Defaults to on only when DeviceInfo reports a Nook Simple Touch.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getBoolean(
                    "AreEInkImprovementsEnabled", defaultEInkImprovements);
        }

        return ret;
    }

    public static void setEInkImprovementsEnabled(Context context,
        boolean value) {

        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putBoolean(
                    "AreEInkImprovementsEnabled", value).commit();
        }

        notifyListeners("AreEInkImprovementsEnabled");
    }

    public static int getDefaultArticleTouchAction(Context context) {
        int ret;

        synchronized (lock) {
            // An unset key falls back to defaultTouchAction: 0, or 1 on a BlackBerry build.
            ret = context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getInt("DefaultArticleTouchAction",
                    defaultTouchAction);
        }

        return ret;
    }

    public static void setDefaultArticleTouchAction(Context context,
        int value) {

        synchronized (lock) {
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putInt(
                    "DefaultArticleTouchAction", value).commit();
        }

        notifyListeners("DefaultArticleTouchAction");
    }

    public static Theme getTheme(Context context) {
        Theme ret;

        synchronized (lock) {
            // Theme.valueOf throws IllegalArgumentException if the stored text is not exactly one
            // of the four constant names.
            ret = Theme.valueOf(context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).getString("Theme", defaultTheme));
        }

        return ret;
    }

    public static void setTheme(Context context, Theme value) {
        synchronized (lock) {
            // value.toString() gives the constant name, such as ModernDark, the form valueOf
            // expects; a null value throws NullPointerException before anything is written.
            context.getSharedPreferences("UserPreferences",
                Context.MODE_PRIVATE).edit().putString(
                    "Theme", value.toString()).commit();
        }

        notifyListeners("Theme");
    }

    /**
     * The HashSet holds each listener once, by equals and hashCode, so adding the same listener
     * twice still gives one callback per change.
     */
    public static void addListener(PreferenceListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PreferenceListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners run on the setter's thread, in HashSet order, while the listeners monitor is held.
     * A listener must not add or remove listeners inside its callback, because changing the set
     * during this loop makes the iterator throw ConcurrentModificationException.
     */
    private static void notifyListeners(String preferenceName) {
        synchronized (listeners) {
            for (PreferenceListener pl : listeners) {
                // An exception thrown here ends the loop, so listeners later in the set are not
                // told of this change, and it reaches the setter's caller after the value was
                // already committed.
                pl.onPreferenceChanged(preferenceName);
            }
        }
    }
}
