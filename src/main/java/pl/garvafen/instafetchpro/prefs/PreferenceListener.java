/*
 * Callback that receives the key name of a changed preference.
 */
package pl.garvafen.instafetchpro.prefs;

public interface PreferenceListener {
    void onPreferenceChanged(String preferenceName);
}
