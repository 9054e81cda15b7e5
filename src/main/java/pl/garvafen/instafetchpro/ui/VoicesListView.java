/*
 * Builds the voice rows for one text-to-speech engine from fixed tables and hands them to the
 * list. setVoiceEngine picks a table, wraps each row in a VoiceInfo, sorts the rows with a
 * comparator that is given this view, and installs an adapter. The adapter maps the
 * "nameAndGender" and "language" map keys onto the row's name and language text views.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.Collections;

/**
 * Lists the voices that can be installed for one text-to-speech engine, with a play and a download
 * button on each row.
 */
public class VoicesListView extends ListView {
	/** Each voice: language, name, gender and package name after "com.ivona.tts.voicebeta.". */
	private static final String[][] IVONA_VOICES = {
		{ "en_US", "Salli", "female", "eng.usa.salli" },
		{ "en_GB", "Brian", "male", "eng.gbr.brian" },
		{ "de_DE", "Marlene", "female", "deu.deu.marlene" },
		{ "pl_PL", "Jacek", "male", "pol.pol.jacek" },
		{ "es_ES", "Conchita", "female", "spa.esp.conchita" },
	};

	/** Each voice: language, name, gender and package name after "com.svox.classic.langpack.". */
	private static final String[][] SVOX_VOICES = {
		{ "en_US", "Grace", "female", "eng_usa_fem" },
		{ "en_GB", "Kate", "female", "eng_gbr_fem" },
		{ "de_DE", "Katrin", "female", "deu_deu_fem" },
		{ "fr_FR", "Florence", "female", "fra_fra_fem" },
		{ "it_IT", "Silvia", "female", "ita_ita_fem" },
	};

	public VoicesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the engine's voices, by language and then in the order above. */
	public void setVoiceEngine(TtsEngine engine) {
		// Any engine other than IVONA gets the SVOX table.
		String[][] voices = engine == TtsEngine.IVONA ? IVONA_VOICES : SVOX_VOICES;
		VoiceInfoList list = new VoiceInfoList();
		for (int i = 0; i < voices.length; i++) {
			// The id is the row's index in its table and is fixed before sorting, so it keeps
			// pointing at the table row after reordering: Brian keeps id 1 wherever he lands.
			list.add(new VoiceInfo(i, engine, voices[i][0], voices[i][1], voices[i][2], voices[i][3]));
		}
		// Sorting happens before the adapter is made, so the list shows the sorted order from the
		// start.
		Collections.sort(list, new VoiceInfoComparator(this));
		setAdapter(new VoiceInfoListAdapter(getContext(), list, new String[] { "nameAndGender", "language" },
			new int[] { R.id.voice_info_list_item_name, R.id.voice_info_list_item_language }));
	}
}
