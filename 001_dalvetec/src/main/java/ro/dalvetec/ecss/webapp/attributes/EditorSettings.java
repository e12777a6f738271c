/*
 * Reads user editor settings from a ParameterMap; enabled quick up/down navigation forces compact
 * tags mode off.
 */
package ro.dalvetec.ecss.webapp.attributes;

import ro.dalvetec.ecss.webapp.ParameterMap;

/**
 * Gives access to user customizable editor settings.
 */
public class EditorSettings {
	private final ParameterMap settings;

	public EditorSettings(ParameterMap settings) {
		super();
		this.settings = settings;
	}

	/**
	 * Yields null, not FALSE, when the stored compact tags value is neither true nor false, so
	 * callers can tell an unset value from an explicit one.
	 */
	public Boolean getCompactTagsMode() {
		if (isQuickUpDownNavigation()) {
			return Boolean.FALSE;
		}

		if (settings.isTrue(compactTagsKey)) {
			return Boolean.TRUE;
		}
		if (settings.isFalse(compactTagsKey)) {
			return Boolean.FALSE;
		}
		return null;
	}

	private static final String compactTagsKey = "compactTagsMode";
	
	public boolean isQuickUpDownNavigation() {
		return settings.isTrue(quickUpDownKey);
	}
	
	public static final String quickUpDownKey = "quickUpDownNavigation";
}
