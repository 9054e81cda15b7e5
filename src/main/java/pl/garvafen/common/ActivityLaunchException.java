/*
 * Lets a caller catch a failed activity start as one checked type, with the original throwable
 * kept as the cause.
 */
package pl.garvafen.common;

/**
 * Checked error thrown when an activity can't be started, wrapping the cause.
 */
public class ActivityLaunchException extends Exception {

	public ActivityLaunchException(Throwable cause) {
		super(cause);
	}
}
