/*
 * Single-method callback interface, usable as a one-off anonymous class.
 */
package pl.garvafen.instafetchpro.ui;

/**
 * Receives the id of an article that SaveToInstaFetch has just added.
 */
interface SaveToInstaFetchListener {

    void onArticleSaved(long articleId);
}
