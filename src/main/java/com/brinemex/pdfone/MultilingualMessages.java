package com.brinemex.pdfone;

/**
 * Texts of the dialogs, looked up by key.
 */
class MultilingualMessages
{
	/**
	 * Returns the key unchanged, so callers show the key text itself.
	 */
	static String getString(String key)
	{
		return key;
	}
}
