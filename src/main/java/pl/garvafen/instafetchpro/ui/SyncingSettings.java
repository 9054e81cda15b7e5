/*
 * Syncing settings screen that supplies five list rows to its base class and handles their clicks
 * by id. Row 1 opens a single-choice dialog of auto-sync intervals, pre-selected from the stored
 * preferences and registered with DialogManager. Rows 2 and 5 open their own dialogs. Rows 3 and 4
 * are checkbox toggles that write the new state to Preferences, update the row and refresh the
 * adapter. Their initial ticks come from Preferences at the moment addItems runs.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.AlertDialog;
import android.widget.BaseAdapter;

import java.util.List;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ErrorLogger;

/**
 * Shows syncing-related settings.
 *
 */
public class SyncingSettings extends SettingsBase
{
	/**
	 * Ctor.
	 */
	public SyncingSettings()
	{
		// The same SYNCING_SETTINGS value is passed to DialogManager.registerDialog for the auto-sync
		// dialog.
		super("SyncingSettings", AppConstants.SYNCING_SETTINGS, false);
	}

	/**
	 * Adds items to list.
	 */
	@Override
	protected final void addItems(final List buffer)
	{
		// Ids 1 to 5 must match the cases in handleItemClick; any other id reaching it throws.
		buffer.add(SettingsListItem.createRegularItem(1, getString(R.string.settings_list_item_label_auto_sync),
				getString(R.string.settings_list_item_descr_auto_sync), true));

		buffer.add(SettingsListItem.createRegularItem(2, getString(R.string.settings_list_item_label_sync_exclusions),
				getString(R.string.settings_list_item_descr_sync_exclusions), true));

		// Rows 3 and 4 use the six-argument factory: a visible checkbox, an initial tick from the
		// stored preference, and no 'more' icon. Rows 1 and 2 show only the 'more' icon.
		buffer.add(SettingsListItem.createRegularItem(3, getString(R.string.settings_list_item_label_is_wifi_only_mode_enabled),
				getString(R.string.settings_list_item_descr_is_wifi_only_mode_enabled), true, Preferences.isWifiOnlyModeEnabled(this), false));

		buffer.add(SettingsListItem.createRegularItem(4, getString(R.string.settings_list_item_label_notifications_enabled),
				getString(R.string.settings_list_item_descr_notifications_enabled), true, Preferences.isNotificationsEnabled(this), false));

		// Five-argument form: the checkbox is hidden and the 'more' icon is shown.
		buffer.add(SettingsListItem.createRegularItem(5, getString(R.string.settings_list_item_label_notifications_sound),
				getString(R.string.settings_list_item_descr_notifications_sound), false, true));
	}

	/**
	 * Is called when an item is clicked.
	 */
	@Override
	protected final void handleItemClick(final SettingsListItem selectedItem, final BaseAdapter adapter)
	{
		switch (selectedItem.getId())
		{
			case 1:
			{
				String[] labels = new String[]
				{
					this.getString(R.string.auto_sync_radio_button_off),
					this.getString(R.string.auto_sync_radio_button_1h),
					this.getString(R.string.auto_sync_radio_button_3h),
					this.getString(R.string.auto_sync_radio_button_6h),
					this.getString(R.string.auto_sync_radio_button_12h),
					this.getString(R.string.auto_sync_radio_button_24h),
				};

				// Index into labels; 0 ('off') stays selected whenever auto-sync is disabled,
				// whatever interval is stored.
				int checked = 0;
				int interval = Preferences.getAutoSyncInterval(this);
				if (Preferences.isAutoSyncEnabled(this))
				{
					// The stored interval is in milliseconds. For example, 10,800,000 / 3,600,000
					// = 3 selects index 2. Integer division truncates, so 5,400,000 ms gives 1 and
					// selects index 1.
					int intervalInHours = interval / (60 * 60 * 1000);
					
					switch (intervalInHours)
					{
						case 1:
							checked = 1;
							break;

						case 3:
							checked = 2;
							break;

						case 6:
							checked = 3;
							break;

						case 12:
							checked = 4;
							break;

						case 24:
							checked = 5;
							break;

						// Only 1, 3, 6, 12 and 24 hours have a radio button; any other stored
						// value while auto-sync is enabled aborts the click with an exception.
						default:
							throw new RuntimeException("Unknown auto-sync interval.");
					}
				}

				// The raw millisecond interval, not the selected index, is what
				// AutoSyncIntervalListener receives. The dialog is registered under the same
				// constant the constructor passes to the base class.
				DialogManager.registerDialog(this, AppConstants.SYNCING_SETTINGS, new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_dialog_menu_generic)
						.setTitle(R.string.dialog_title_auto_sync)
						.setSingleChoiceItems(labels, checked, new AutoSyncIntervalListener(this, interval, this))
						.setNegativeButton(R.string.btn_cancel, new NoOpClickListener())
						.create());

				break;
			}

			case 2:
			{
				try
				{
					// A RepositoryException while building or showing the dialog is only logged,
					// and the click does nothing further.
					new SyncExclusionsDialog(this).showDialog();
				}
				catch (RepositoryException ex)
				{
					ErrorLogger.log(this, "Couldn't display sync exclusions dialog due to a repository error.", ex);
				}

				break;
			}

			case 3:
			{
				// The new state is the inverse of the row's current tick, not a fresh read from
				// Preferences. The preference is written first, then the row, then
				// notifyDataSetChanged redraws the list so the checkbox reflects it.
				boolean isEnabled = !selectedItem.getIsChecked();
				Preferences.setWifiOnlyModeEnabled(this, isEnabled);
				selectedItem.setIsChecked(isEnabled);
				adapter.notifyDataSetChanged();

				break;
			}

			case 4:
			{
				// Same toggle sequence as row 3, applied to the notifications flag.
				boolean isEnabled = !selectedItem.getIsChecked();
				Preferences.setNotificationsEnabled(this, isEnabled);
				selectedItem.setIsChecked(isEnabled);
				adapter.notifyDataSetChanged();

				break;
			}

			case 5:
			{
				new NotificationSoundDialog(this).show();
				break;
			}

			default:
			{
				// CursorNullException is unchecked here, since handleItemClick declares no throws
				// clause.
				throw new CursorNullException("Unknown selected list item id.");
			}
		}
	}
}
