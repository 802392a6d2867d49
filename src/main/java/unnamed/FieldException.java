/*
 * Input validation error with severity 12 whose header repeats its message.
 */
package unnamed;

public final class FieldException extends InputValidationException {
	public FieldException(String message, String key) {
		super(message, key);
		severity = 12;
		header = message;
	}
}
