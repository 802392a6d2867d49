package unnamed;

public final class FieldException extends InputValidationException {
	/**
	 * Severity is fixed at 12, and the message also becomes the header.
	 */
	public FieldException(String message, String localKey) {
		super(message, localKey);
		severity = 12;
		header = message;
	}
}
