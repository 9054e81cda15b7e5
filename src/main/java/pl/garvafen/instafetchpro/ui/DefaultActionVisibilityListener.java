package pl.garvafen.instafetchpro.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Shows the info text while the check box is ticked and hides it completely (GONE, not INVISIBLE)
 * when it is cleared.
 */
final class DefaultActionVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	private final TextView infoText;
	/**
	 * Creates a new visibility listener.
	 * 
	 * @param infoText
	 *            the text to show or hide
	 */
	DefaultActionVisibilityListener(final TextView infoText) {
		this.infoText = infoText;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		final int visibility = isChecked ? View.VISIBLE : View.GONE;
		infoText.setVisibility(visibility);
	}
}
