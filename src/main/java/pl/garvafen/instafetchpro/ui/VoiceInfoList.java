/*
 * Adds nothing to VoiceInfoCollection; it gives the voice list adapter its own data type.
 */
package pl.garvafen.instafetchpro.ui;

import pl.garvafen.instafetchpro.am.domain.VoiceInfoCollection;

final class VoiceInfoList extends VoiceInfoCollection {
}
