package ro.dalvetec.diff.options;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffBuildException;

/**
 * Utility class for parsing the command line options.
 *
 */
public class OptionParser {

	/**
	 * Logging.
	 */
	private static final Logger log = LoggerFactory.getLogger(OptionParser.class.getName());

	/**
	 * Set of option values.
	 */
	private Set<OptionValue> options;

	/**
	 * Unparsed options.
	 */
	private List<String> unparsedArguments;

	/**
	 * Parse the option names.
	 *
	 * @param arguments The aurguments.
	 */
	public void parse(final String... arguments) {
		// The unparsed list is reset on every call. The options set is not reset.
		unparsedArguments = null;

		final Set<OptionValue> parsedValues = new LinkedHashSet<OptionValue>();

		// Holds the set size before each argument. If the size has not grown afterwards, that
		// argument was not accepted.
		int previousSize = 0;
		if (arguments != null && arguments.length > 0) {
			// prefix
			final String prefixString = String.valueOf(OptionName.PREFIX);

			for (final String source : arguments) {
				// Null arguments are skipped and are never reported as unparsed.
				if (source != null) {
					final String original = source;
					final String candidate = source.trim();
					String errorMessage = null;

					if (candidate.startsWith(prefixString)) {
						// chop prefix
						final String optionString = candidate.substring(1);

						for (final OptionName name : OptionName.values()) {

							// Keys are tried by prefix in declaration order. For "-leftRO=true",
							// "left" matches first, but the character after it is 'R' rather than
							// '=', so the loop goes on to "leftRO".
							if (optionString.startsWith(name.getKey())) {

								if (name.isValued()) {

									// A valued option needs "key=value". A bare "-left" matches no
									// option.
									if (optionString.length() > name.getKey().length() && optionString.charAt(name.getKey().length()) == OptionValue.SEPARATOR) {
										final String valueStr = optionString.substring(name.getKey().length() + 1);

										try {
											// OptionValue does not override equals, so a repeated
											// option adds a new entry every time.
											parsedValues.add(new OptionValue(name, valueStr));
										} catch (final DiffBuildException e) {
											// This conversion message takes the place of the
											// generic unknown-option message.
											errorMessage = e.getMessage();
										}

										break;
									}

								} else if (name.getKey().equals(optionString)) {
									// Options without a value must match the key exactly, so
									// "-extra" is not taken as "ext".
									parsedValues.add(new OptionValue(name));
									break;
								}
							}
						}

						if (previousSize == parsedValues.size()
								&& errorMessage == null) {
							errorMessage = "Not a known option: " + original;
						}
					} else {
						errorMessage = "Not an option: " + original;
					}

					// Rejected arguments are kept in their original untrimmed form. The list is
					// created only when needed, so it stays null if every argument parsed.
					if (previousSize == parsedValues.size()) {
						if (unparsedArguments == null) {
							unparsedArguments = new ArrayList<String>();
						}

						unparsedArguments.add(original);

						final String message;
						if (errorMessage != null) {
							message = errorMessage;
						} else {
							message = "Unparsed argument: " + original;
						}

						logMessage(message);
					}

					previousSize = parsedValues.size();
				}
			}
		}

		// If nothing parsed, options keeps its earlier value. It stays null until some call parses
		// at least one option.
		if (!parsedValues.isEmpty()) {
			options = parsedValues;
		}
	}

	/**
	 * Log message.
	 *
	 * @param message The message to log.
	 */
	private void logMessage(final String message) {
		if (log.isDebugEnabled()) {
			log.debug(message);
		}
	}

	/**
	 * Get option by name.
	 *
	 * @param name - option name
	 *
	 * @return The last parsed value of the given option, or null if the option was not given.
	 */
	public OptionValue getOption(final OptionName name) {
		OptionValue optionValue = null;

		if (options != null) {
			// The set keeps insertion order, so a later occurrence of the same option replaces an
			// earlier one.
			for (final OptionValue option : options) {
				if (option.getOption() == name) {
					optionValue = option;
				}
			}
		}

		return optionValue;
	}

	/**
	 * Get options.
	 *
	 * @return The parsed options.
	 */
	Collection<OptionValue> getOptions() {
		return options;
	}

	/**
	 * Get unparsed arguments.
	 *
	 * @return The unparsed arguments.
	 */
	public Collection<String> getUnparsedArguments() {
		return unparsedArguments;
	}
}
