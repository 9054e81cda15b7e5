/*
 * Steps the user through a ViewFlipper of feature pages, at most five, since the title and text
 * lookups only know child indexes 0 to 4 and throw on any other. The button listeners call the
 * static showPreviousPage and showNextPage. These move the flipper, keep pageNumber in step, and
 * then refresh the title, the text and the buttons in that order from whatever child is displayed.
 * On BlackBerry builds child 2 is passed over in both directions, and the word Android in page
 * text is swapped for BlackBerry PlayBook.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.DialogManager;

public class FeatureHighlights extends Activity {

	/**
	 * Number shown in front of each title, starting at 1. It counts pages the user has seen, not
	 * child indexes, so on BlackBerry it trails the index after the skipped page: child 3 is
	 * titled "3." rather than "4.".
	 */
	int pageNumber = 1;
	ViewFlipper viewFlipper;
	private Button prevButton;
	private Button nextButton;
	private Button skipFinishButton;

	static void showPreviousPage(FeatureHighlights highlights) {
		// On the first child the flipper is left alone, but the refresh below still runs.
		if (highlights.viewFlipper.getDisplayedChild() > 0) {
			highlights.viewFlipper.showPrevious();
			// pageNumber drops by one even when two children are passed, so the numbering has no
			// gap. From child 3 with page 3, showPrevious lands on child 2, skips on to child 1,
			// and the title reads 2.
			highlights.pageNumber--;
			// The third page is skipped on BlackBerry builds.
			if (DeviceInfo.isBlackBerryBuild() && highlights.viewFlipper.getDisplayedChild() == 2) {
				highlights.viewFlipper.showPrevious();
			}
		}
		highlights.updatePageTitle();
		highlights.updatePageText();
		highlights.updateButtons();
	}

	static void showNextPage(FeatureHighlights highlights) {
		if (highlights.viewFlipper.getDisplayedChild() < highlights.viewFlipper.getChildCount() - 1) {
			highlights.viewFlipper.showNext();
			// Likewise, from child 1 (page 2) the flipper moves to child 2, skips on to child 3,
			// and pageNumber becomes 3.
			highlights.pageNumber++;
			// The third page is skipped on BlackBerry builds.
			if (DeviceInfo.isBlackBerryBuild() && highlights.viewFlipper.getDisplayedChild() == 2) {
				highlights.viewFlipper.showNext();
			}
		}
		highlights.updatePageTitle();
		highlights.updatePageText();
		highlights.updateButtons();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate and setContentView so the inflated views pick it
		// up.
		InstaFetchApplication.applyTheme(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.feature_highlights);

		viewFlipper = (ViewFlipper) findViewById(R.id.feature_highlights_view_flipper);
		prevButton = (Button) findViewById(R.id.btn_feature_highlights_prev);
		nextButton = (Button) findViewById(R.id.btn_feature_highlights_next);
		skipFinishButton = (Button) findViewById(R.id.btn_feature_highlights_skipfinish);

		// Only the title and text are refreshed here. The previous button is disabled by hand
		// because the flipper starts on its first child, and the other buttons keep their layout
		// state.
		updatePageTitle();
		updatePageText();
		prevButton.setEnabled(false);

		prevButton.setOnClickListener(new FeatureHighlightsPreviousListener(this));
		nextButton.setOnClickListener(new FeatureHighlightsNextListener(this));
		skipFinishButton.setOnClickListener(new FeatureHighlightsFinishListener(this));

	}

	@Override
	public void onDestroy() {
		// Dialogs registered under this screen's key are dismissed before the activity goes away.
		DialogManager.dismissDialogs(this, AppConstants.FEATURE_HIGHLIGHTS);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final void updatePageTitle() {
		final View pageView = viewFlipper.getCurrentView();
		// The displayed child index picks both the title view inside the current page and its
		// string; an index past 4 throws UnsupportedOperationException.
		final int feature = viewFlipper.getDisplayedChild();
		final int textViewId;
		switch (feature) {
			case 0:
				textViewId = R.id.feature_highlights_view_page_title_1;
				break;
			case 1:
				textViewId = R.id.feature_highlights_view_page_title_2;
				break;
			case 2:
				textViewId = R.id.feature_highlights_view_page_title_3;
				break;
			case 3:
				textViewId = R.id.feature_highlights_view_page_title_4;
				break;
			case 4:
				textViewId = R.id.feature_highlights_view_page_title_5;
				break;
			default:
				throw new UnsupportedOperationException("Unknown feature highlights page: '" + feature + "'.");
		}

		final TextView textView = (TextView) pageView.findViewById(textViewId);
		final StringBuilder labelTextBuilder = new StringBuilder();
		// The title reads as the page number, a dot and a space, then the page title string, e.g.
		// "2. " followed by the second title.
		labelTextBuilder.append(pageNumber);
		labelTextBuilder.append(". ");
		final int feature2 = viewFlipper.getDisplayedChild();
		final int stringId2;
		switch (feature2) {
			case 0:
				stringId2 = R.string.feature_highlights_page_title_1;
				break;
			case 1:
				stringId2 = R.string.feature_highlights_page_title_2;
				break;
			case 2:
				stringId2 = R.string.feature_highlights_page_title_3;
				break;
			case 3:
				stringId2 = R.string.feature_highlights_page_title_4;
				break;
			case 4:
				stringId2 = R.string.feature_highlights_page_title_5;
				break;
			default:
				throw new UnsupportedOperationException("Unknown feature highlights page: '" + feature2 + "'.");
		}

		labelTextBuilder.append(getString(stringId2));
		textView.setText(labelTextBuilder.toString());
	}

	final void updatePageText() {
		final View pageView = viewFlipper.getCurrentView();
		// Same index-to-id mapping as the title, but for the body text view and string.
		final int feature = viewFlipper.getDisplayedChild();
		final int textViewId;
		switch (feature) {
			case 0:
				textViewId = R.id.feature_highlights_view_page_text_1;
				break;
			case 1:
				textViewId = R.id.feature_highlights_view_page_text_2;
				break;
			case 2:
				textViewId = R.id.feature_highlights_view_page_text_3;
				break;
			case 3:
				textViewId = R.id.feature_highlights_view_page_text_4;
				break;
			case 4:
				textViewId = R.id.feature_highlights_view_page_text_5;
				break;
			default:
				throw new UnsupportedOperationException("Unknown feature highlights page: '" + feature + "'.");
		}

		final TextView textView = (TextView) pageView.findViewById(textViewId);
		final int feature2 = viewFlipper.getDisplayedChild();
		final int stringId2;
		switch (feature2) {
			case 0:
				stringId2 = R.string.feature_highlights_page_text_1;
				break;
			case 1:
				stringId2 = R.string.feature_highlights_page_text_2;
				break;
			case 2:
				stringId2 = R.string.feature_highlights_page_text_3;
				break;
			case 3:
				stringId2 = R.string.feature_highlights_page_text_4;
				break;
			case 4:
				stringId2 = R.string.feature_highlights_page_text_5;
				break;
			default:
				throw new UnsupportedOperationException("Unknown feature highlights page: '" + feature2 + "'.");
		}

		final String text = getString(stringId2);
		// "Android-enabled device" is replaced before "Android"; in the other order it would
		// become "BlackBerry PlayBook-enabled device".
		textView.setText(DeviceInfo.isBlackBerryBuild() ?
			text.replace("Android-enabled device", "BlackBerry PlayBook").replace("Android", "BlackBerry PlayBook") :
			text);
	}

	final void updateButtons() {
		// Everything is reset to enabled with the Skip label first, so moving back from the last
		// page undoes its Finish label and disabled next button.
		prevButton.setEnabled(true);
		nextButton.setEnabled(true);
		skipFinishButton.setEnabled(true);
		skipFinishButton.setText(R.string.btn_feature_highlights_skipfinish_skip);

		if (viewFlipper.getDisplayedChild() == 0) {
			prevButton.setEnabled(false);
		}

		// On the last child the skip button turns into Finish and next is disabled. With a single
		// child, both this check and the one above apply.
		if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1) {
			nextButton.setEnabled(false);
			skipFinishButton.setText(R.string.btn_feature_highlights_skipfinish_finish);
		}
	}
}
