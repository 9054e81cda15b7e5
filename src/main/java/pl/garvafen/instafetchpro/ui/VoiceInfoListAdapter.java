/*
 * Binds voice rows through SimpleAdapter and then sets up each row's play and download buttons.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

final class VoiceInfoListAdapter extends SimpleAdapter {

    public VoiceInfoListAdapter(Context context, VoiceInfoList data, String[] from, int[] to) {
        super(context, data, R.layout.voice_info_list_item, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        Button btnPlay = (Button) row.findViewById(R.id.btn_play_voice_sample);
        Button btnDownload = (Button) row.findViewById(R.id.btn_download_voice);

        VoiceInfo voiceInfo = (VoiceInfo) getItem(position);

        // Set on every call because recycled rows keep the button state of the voice they showed
        // before.
        btnPlay.setEnabled(!voiceInfo.isPlayingDisabled());

        // The row position goes into each button's tag, so a handler given only the button can
        // look the voice up with getItem.
        btnPlay.setTag(Integer.valueOf(position));
        btnDownload.setTag(Integer.valueOf(position));

        return row;
    }
}
