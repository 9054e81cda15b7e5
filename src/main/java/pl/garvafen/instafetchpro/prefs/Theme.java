/*
 * Display themes, stored in preferences by constant name.
 */
package pl.garvafen.instafetchpro.prefs;

public enum Theme {
	ClassicLight,
	ClassicDark,
	ModernLight,
	ModernDark
}
