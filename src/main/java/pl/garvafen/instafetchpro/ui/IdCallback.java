package pl.garvafen.instafetchpro.ui;

/**
 * Receives the id of an item the user selected.
 */
interface IdCallback {

    void onIdSelected(long id);
}
