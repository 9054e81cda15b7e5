/*
 * Public, unlike its neighbours, so code outside this package can implement it.
 */
package pl.garvafen.instafetchpro.ui;

/**
 * Told when the set of checked articles in a list changes.
 */
public interface SelectionChangeListener {

    void onSelectionChanged();
}
