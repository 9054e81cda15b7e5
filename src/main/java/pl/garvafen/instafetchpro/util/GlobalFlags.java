/*
 * Holds one mutable static flag read across the process; nothing here synchronizes access to it.
 */
package pl.garvafen.instafetchpro.util;

/**
 * Switches that hold for the whole process.
 */
public final class GlobalFlags {
	/** Whether the collected logs may be sent from the info settings; on in this build. */
	public static boolean enabled = true;

	private GlobalFlags() {
	}
}
