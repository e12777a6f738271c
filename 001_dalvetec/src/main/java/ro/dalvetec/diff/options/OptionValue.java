package ro.dalvetec.diff.options;

import ro.dalvetec.diff.DiffBuildException;

/**
 * Utility class for parsing the command line options.
 *
 */
public class OptionValue {

	/**
	 * Option value separator signal.
	 */
	public static final char SEPARATOR = '=';

	/**
	 * Get the option.
	 *
	 * @return The option.
	 */
	public OptionName getOption() {
		return option;
	}

	/**
	 * The option.
	 */
	private final OptionName option;

	/**
	 * Get the value.
	 *
	 * @return The value.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * The value.
	 */
	private final Object value;

	/**
	 * Create option not using a value.
	 *
	 * @param option Option without value.
	 */
	public OptionValue(final OptionName option) {
		this.option = option;
		if (option.isValued()) {
			// Valued options must use the two-argument constructor.
			throw new IllegalArgumentException("Only options without an explicit value are allowed!");
		} else {
			try {
				// A non-valued option gets its value from parseValue(null). A DiffBuildException
				// here means the constant gives no default, so it is rethrown unchecked.
				this.value = option.parseValue(null);
			} catch (final DiffBuildException e) {
				throw new RuntimeException("Bad definition of '" + option + "': should provide a default value!");
			}
		}
	}

	/**
	 * Create non-converted option value.
	 *
	 * @param option Option identifier.
	 * @param value Option value.
	 * @throws DiffBuildException
	 */
	public OptionValue(final OptionName option, final String value) throws DiffBuildException {
		this.option = option;
		// A conversion failure propagates, and no OptionValue is created.
		this.value = option.parseValue(value);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// build "key=value" string
		final StringBuilder builder = new StringBuilder();

		// Gives "left=" followed by the URL for valued options, and "ext=true" for the flag.
		builder.append(option.getKey()).append(SEPARATOR).append(value);

		return builder.toString();
	}
}
