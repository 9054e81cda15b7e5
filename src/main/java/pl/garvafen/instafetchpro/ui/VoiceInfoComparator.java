/*
 * Orders voice entries by language ignoring case, then by ascending id within the same language.
 * For example, "en" id 7 comes before "EN" id 9, which comes before "pl" id 2.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.Comparator;

final class VoiceInfoComparator implements Comparator {

    final VoicesListView view;

    VoiceInfoComparator(VoicesListView view) {
        this.view = view;
    }

    public final int compare(Object objA, Object objB) {
        VoiceInfo a = (VoiceInfo) objA;
        VoiceInfo b = (VoiceInfo) objB;

        int compare = String.CASE_INSENSITIVE_ORDER.compare(a.getLanguage(), b.getLanguage());

        if (compare == 0) {
            if (a.getId() < b.getId()) {
                compare = -1;
            } else {
                compare = 1;
            }
        }

        return compare;
    }
}
