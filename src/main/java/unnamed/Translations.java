/*
 * Loads a translation XML document and publishes the most recently constructed instance as the
 * static source for getText, which looks up text by section and key.
 */
package unnamed;

public final class Translations extends XmlDocument
{
	private static XmlDocument translator;

	public Translations(String name, boolean writeMode) throws Exception
	{
		super(name, false, writeMode);
		Translations.setTranslator(this);
	}

	private static void setTranslator(XmlDocument translator)
	{
		Translations.translator = translator;
	}

	/**
	 * When the lookup throws, including before any instance has been constructed, an error dialog
	 * names the missing section and key and "<empty>" is returned.
	 */
	public static String getText(String section, String key)
	{
		String text = new String("<empty>");

		try
        {
			text = Translations.translator.getElementValue(section, key);
		}
        catch(Exception exc)
        {
			Dialogs.showMessage(null, "B\u0142ad wersji j\u0119zykowej", String.format("Brakuje: %s - %s", section, key), 12);
        }

		return text;
	}
}
