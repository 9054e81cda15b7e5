package pl.garvafen.instafetchpro.am.domain;

import java.util.ArrayList;

import pl.garvafen.instafetchpro.ui.VoiceInfo;

/**
 * A list of voices, one row each in the voices list.
 */
public class VoiceInfoCollection extends ArrayList<VoiceInfo> {
}
