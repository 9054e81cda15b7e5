/*
 * Two engine constants with no fields or behaviour, whose declaration order fixes their ordinals.
 */
package pl.garvafen.instafetchpro.ui;

public enum TtsEngine {
    SVOX,
    IVONA
}
