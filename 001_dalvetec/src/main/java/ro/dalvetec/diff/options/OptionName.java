package ro.dalvetec.diff.options;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.diff.DiffBuildException;

/**
 * Represent a command line option.
 *
 */
public enum OptionName {

	/**
	 * Needs no value. Its presence alone yields TRUE, and OptionValue calls this with null.
	 */
	EXTERNAL_APP("ext", false) {

		/**
		 * Parse the option value.
		 *
		 * @param value The value.
		 * 
		 * @return Parsed value.
		 */
		@Override
		public Boolean parseValue(final String value) {
			// just not mandatory, always true
			return Boolean.TRUE;
		}
	},
	/**
	 * "left" is a prefix of "leftRO", and "right" of "rightRO". The parser tells them apart only
	 * by the '=' that must follow the key, so that check matters if keys are added or reordered.
	 */
	LEFT("left", true) {

		/**
		 * Parse the option value.
		 *
		 * @param value The value.
		 * 
		 * @return Parsed value.
		 * @throws DiffBuildException
		 */
		@Override
		public URL parseValue(final String value) throws DiffBuildException {
			return parseUrl(value);
		}
	},
	RIGHT("right", true) {

		/**
		 * Parse the option value.
		 *
		 * @param value The value.
		 * 
		 * @return Parsed value.
		 * @throws DiffBuildException
		 */
		@Override
		public URL parseValue(final String value) throws DiffBuildException {
			return parseUrl(value);
		}
	},
	ANCESTOR("ancestor", true) {

		/**
		 * Parse the option value.
		 *
		 * @param value The value.
		 * 
		 * @return Parsed value.
		 * @throws DiffBuildException
		 */
		@Override
		public URL parseValue(final String value) throws DiffBuildException {
			return parseUrl(value);
		}
	},
	MERGE("merge", true) {

		/**
		 * Parse the option value.
		 *
		 * @param value The value.
		 * 
		 * @return Parsed value.
		 * @throws DiffBuildException
		 */
		@Override
		public URL parseValue(final String value) throws DiffBuildException {
			return parseUrl(value);
		}
	}, LEFT_EDITOR_READ_ONLY("leftRO", true) {
		/**
		 * Parse the options value.
		 * 
		 * @see ro.dalvetec.diff.options.OptionName#parseValue(java.lang.String)
		 */
		@Override
		public Boolean parseValue(final String value) throws DiffBuildException {
			return parseBoolean(value);
		}
	}, RIGHT_EDITOR_READ_ONLY("rightRO", true) {
		/**
		 * Parse the options value.
		 * 
		 * @see ro.dalvetec.diff.options.OptionName#parseValue(java.lang.String)
		 */
		@Override
		public Boolean parseValue(final String value) throws DiffBuildException {
			return parseBoolean(value);
		}
	};

	
	/**
	 * Option prefix signal.
	 */
	public static final char PREFIX = '-';

	/**
	 * Get the option name key.
	 *
	 * @return Option name key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * The key.
	 */
	private final String key;

	/**
	 * Flag saying if option is using a value.
	 */
	private final boolean valued;

	/**
	 * Parse the string using the returned value.
	 *
	 * @param value String to parse.
	 * 
	 * @return Parsed value.
	 * @throws DiffBuildException
	 */
	public abstract Object parseValue(String value) throws DiffBuildException;

	/**
	 * Allocates the option.
	 *
	 * @param key The option name key.
	 */
	private OptionName(final String key, final boolean valued) {
		// A valued option is created through OptionValue(OptionName, String). The other
		// constructor rejects it.
		this.key = key;
		this.valued = valued;
	}

	/**
	 * Parse the given string as boolean.
	 *
	 * @param value The boolean string ("true" or "false").
	 *
	 * @return The boolean value.
	 * @throws DiffBuildException
	 */
	private static Boolean parseBoolean(final String value) throws DiffBuildException {
		// The comparison ignores case, so "TRUE" and "False" are accepted. Any other text,
		// including an empty value, throws.
		Boolean parsedValue = null;

		if (Boolean.TRUE.toString().equalsIgnoreCase(value)) {
			parsedValue = Boolean.TRUE;
		} else if (Boolean.FALSE.toString().equalsIgnoreCase(value)) {
			parsedValue = Boolean.FALSE;
		} else {
			throw new DiffBuildException("Cannot parse String as Boolean: '" + value + "'");
		}

		return parsedValue;
	}

	/**
	 * Parse the given string as URL.
	 *
	 * @param value The URL string.
	 *
	 * @return The URL.
	 * @throws DiffBuildException
	 */
	private static URL parseUrl(final String value) throws DiffBuildException {
		// A null conversion result becomes a DiffBuildException, so callers have one failure path
		// to handle.
		final URL url = URLUtil.convertToURL(value);

		if (url == null) {
			throw new DiffBuildException("Cannot parse String as URL: '" + value + "'.");
		}

		return url;
	}

	/**
	 * Flag saying if option is using a value. Otherwise it will just appear or not.
	 *
	 * @return Flag saying if option is using a value.
	 */
	public boolean isValued() {
		return valued;
	}
}
