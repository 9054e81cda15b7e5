/*
 * Makes a plain tap on a row of the voices list open that row's context menu, so a tap reaches the
 * same menu as a long press.
 */
package pl.garvafen.instafetchpro.ui;

import android.view.View;
import android.widget.AdapterView;

final class InstallVoicesItemClickListener implements AdapterView.OnItemClickListener {

    final InstallSpecificVoicesSettings settings;

    InstallVoicesItemClickListener(final InstallSpecificVoicesSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.showContextMenu();
    }
}
