package pl.garvafen.instafetchpro.ui;

/**
 * Callback invoked to signal that an update has happened.
 */
public interface UpdateCallback {

    void onUpdated();
}
