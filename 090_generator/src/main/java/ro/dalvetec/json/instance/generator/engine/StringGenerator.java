package ro.dalvetec.json.instance.generator.engine;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.everit.json.schema.Schema;
import org.everit.json.schema.StringSchema;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.json.instance.generator.JsonGeneratorUtil;

/**
 * Generate values for string schemas.
 * Handle the {@link StringSchema} and its properties.
 */

public class StringGenerator {
    /**
     * The generator.
     */
    private JsonGeneratorEngine generator;
    /**
     * Upper bound, exclusive, for each IPv4 octet and each IPv6 group value.
     */
    private static final int SIZE = 256;

    static final int MIN_STRING_LENGTH = 1;
    static final int MAX_STRING_LENGTH = 20;
    private static final int GENERATION_ATTEMPTS = 50;
    private static final int MAX_MONTHS_VALUE = 12;
    private static final int MAX_DAYS_VALUE = 30;
    private static final int MAX_HOURS_VALUE = 24;
    private static final int MAX_MINUTES_VALUE = 60;
    private static final int MAX_SECONDS_VALUE = 60;
    private static final int DEFAULT_YEAR_VALUE = 2000;
    private static final int MILLENNIUM = 1000;
    private static final String EMAIL_DOMAIN = "@domain.com";
    private final boolean isRandom;
    private final boolean isDefault;

    /**
     * Class logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(StringGenerator.class.getName());

    public StringGenerator(JsonGeneratorEngine generatorEngine) {
        this.generator = generatorEngine;
        this.isRandom = generator.getOptions().getPropValuesGeneration().equals("Random");
        this.isDefault = generator.getOptions().getPropValuesGeneration().equals("Default");
    }

    /**
     * Treat the specific format properties of string schemas.
     *
     * @param format the property format
     * @return A string with the format.
     */
    private String getFormattedString(String format) {
        String formatString;

        Random r = JsonGeneratorUtil.NUMBER_GENERATOR;
        LocalDateTime dateTime;
        LocalDate date;
        LocalTime time;

        formatString = "";

        // email
        if (format.equals("email")) {
            String username = isRandom ? JsonGeneratorUtil.generateRandomString(
                    MAX_STRING_LENGTH).toLowerCase() : "example";
            formatString = username + EMAIL_DOMAIN;
        }
        // date-time
        else if (format.equals("date-time")) {
            // The fixed value also serves as the fallback when the random fields do not form a
            // valid date-time.
            dateTime = LocalDateTime.of(DEFAULT_YEAR_VALUE, 1, 1, 1, 1, 1);
            if (isRandom) {
                // Years range from 1000 to 1999. Days are capped at 28 for February and 30
                // otherwise, so most random dates are valid.
                int year = r.nextInt(MILLENNIUM) + MILLENNIUM;
                int month = r.nextInt(MAX_MONTHS_VALUE) + 1;
                int dayOfMonth;
                if (month == 2) {
                    dayOfMonth = r.nextInt(28) + 1;
                } else {
                    dayOfMonth = r.nextInt(MAX_DAYS_VALUE) + 1;
                }
                int hour = r.nextInt(MAX_HOURS_VALUE);
                int minute = r.nextInt(MAX_MINUTES_VALUE);
                // Seconds range from 1 to 59 and are never 0, so toString always prints the
                // seconds field; otherwise 12:00:00 would print as "12:00".
                int second = r.nextInt(MAX_SECONDS_VALUE - 1) + 1;
                try {
                    dateTime = LocalDateTime.of(year, month, dayOfMonth, hour, minute, second);
                } catch (DateTimeException e) {
                    // at least it is formated correct
                }
            }

            formatString = dateTime.toString() + "Z";
        }
        // date
        else if (format.equals("date")) {
            date = LocalDate.of(DEFAULT_YEAR_VALUE, 1, 1);
            if (isRandom) {
                int year = r.nextInt(MILLENNIUM) + MILLENNIUM;
                int month = r.nextInt(MAX_MONTHS_VALUE) + 1;
                int dayOfMonth;
                if (month == 2) {
                    dayOfMonth = r.nextInt(28) + 1;
                } else {
                    dayOfMonth = r.nextInt(MAX_DAYS_VALUE) + 1;
                }
                try {
                    date = LocalDate.of(year, month, dayOfMonth);
                } catch (DateTimeException e) {
                    // at least it is formatted correct
                }
            }
            formatString = date.toString();
        }
        // time
        else if (format.equals("time")) {
            time = LocalTime.of(1, 1, 1);
            if (isRandom) {
                time = LocalTime.of(r.nextInt(MAX_HOURS_VALUE), r.nextInt(MAX_MINUTES_VALUE),
                        r.nextInt(MAX_SECONDS_VALUE - 1) + 1);
            }

            formatString = time.toString() + "Z";
        }
        // hostname
        else if (format.equals("hostname")) {
            formatString = "www";
        }
        // uri, uri-reference
        else if (format.equals("uri") || format.equals("uri-reference")) {
            formatString = "http://example.com/resource?foo=bar#fragment";
        }
        // ipv4
        else if (format.equals("ipv4")) {
            if (isRandom) {
                formatString = "" + r.nextInt(SIZE) + "." + r.nextInt(SIZE) + "." + r.nextInt(SIZE) + "."
                        + r.nextInt(SIZE);
            } else {
                formatString = "0.0.0.0";
            }
        }
        // ipv6
        else if (format.equals("ipv6")) {
            if (isRandom) {
                StringBuilder ipv6Format = new StringBuilder();
                // Eight groups with seven colons between them. Values are decimal numbers from 0
                // to 255, written as hex text.
                for (int i = 0; i < 8; i++) {
                    ipv6Format.append(r.nextInt(SIZE));
                    if (i <= 6) {
                        ipv6Format.append(":");
                    }
                }
                formatString = ipv6Format.toString();
            } else {
                formatString = "0:0:0:0:0:0:0:1";
            }
        } else if ("duration".equals(format)) {
            formatString = "P3D";
        }

        return formatString;
    }

    /**
     * Get a random string matching a pattern.
     *
     * @param pattern   a Regex pattern
     * @param minLength the minimum length of the string
     * @param maxLength the maximum length of the string
     * @return A string which matches the pattern.
     */
    public String getPatternMatchingString(Pattern pattern, int minLength, int maxLength) {
        // pattern matching string.
        String stringToMatch = "";

        String patternStr = pattern.toString();
        // Anchors count in the generated text, so each one widens both bounds by one; they are
        // stripped after the loop.
        if (patternStr.startsWith("^")) {
            minLength++;
            maxLength++;
        }
        if (patternStr.endsWith("$")) {
            minLength++;
            maxLength++;
        }

        // try to generate a matching string
        for (int i = 0; i < GENERATION_ATTEMPTS; i++) {
            stringToMatch = JsonGeneratorUtil.randomPatternRegExp(pattern.toString(), isRandom);
            // check if the result is valid
            if (stringToMatch == null) {
                stringToMatch = "";
                continue;
            }

            int length = stringToMatch.length();
            if (length >= minLength && length <= maxLength) {
                break;
            }
        }
        if (stringToMatch.equals("")) {
            logger.warn("The pattern may not be valid.");
        }
        // remove all quotes and backslash characters. Also remove first and last characters
        // if they are "^" and "$" in string to match.
        stringToMatch = stringToMatch.replaceAll("\"", "");
        stringToMatch = stringToMatch.replaceAll("\\\\", "");
        if (stringToMatch.startsWith("^")) {
            stringToMatch = stringToMatch.substring(1);
        }
        if (stringToMatch.endsWith("$")) {
            stringToMatch = stringToMatch.substring(0, stringToMatch.length() - 1);
        }

        return stringToMatch;
    }

    /**
     * Generate a random instance for a string schema.
     *
     * @param stringSchema the string schema
     * @return A string with the new instance
     */
    public String generateFromStringSchema(StringSchema stringSchema) {

        ArrayList<Schema> schemaAsArray = new ArrayList<>();
        schemaAsArray.add(stringSchema);

        return generateFromStringSchemas(schemaAsArray);
    }

    /**
     * Generate a string which could be valid with the given list of string schemas.
     *
     * @param stringSchemas string schemas.
     * @return A string which respects the properties of the schemas.
     */
    String generateFromStringSchemas(List<Schema> stringSchemas) {
        // All entries must be StringSchema or the cast fails; the list must not be empty.
        StringSchema firstSchema = (StringSchema) stringSchemas.get(0);

        Integer minLength = firstSchema.getMinLength();
        Integer maxLength = firstSchema.getMaxLength();
        // The defaults of 1 and 20 apply only when both bounds are missing; one bound alone is
        // kept and the other stays null.
        if (minLength == null && maxLength == null) {
            minLength = MIN_STRING_LENGTH;
            maxLength = MAX_STRING_LENGTH;
        }
        String format = firstSchema.getFormatValidator().formatName();
        Pattern pattern = firstSchema.getPattern();
        // if there are multiple schemas
        if (stringSchemas.size() > 1) {
            for (int i = 1; i < stringSchemas.size(); i++) {
                StringSchema stringSchema = (StringSchema) stringSchemas.get(i);

                // Merging keeps the largest minimum and the smallest maximum, for example min 3
                // and 5 give 5, and max 10 and 8 give 8.
                if (stringSchema.getMinLength() != null
                        && (minLength == null || stringSchema.getMinLength().intValue() > minLength.intValue())) {
                    minLength = stringSchema.getMinLength();
                }
                if ((stringSchema.getMaxLength() != null)
                        && (maxLength == null || stringSchema.getMaxLength().intValue() < maxLength.intValue())) {
                    maxLength = stringSchema.getMaxLength();
                }

                // the format of the last schema is used
                format = stringSchema.getFormatValidator().formatName();
                // A later schema's pattern replaces an earlier one, but a schema with no pattern
                // keeps the earlier one. Defaults and examples are taken from the first schema
                // only.
                if (stringSchema.getPattern() != null) {
                    pattern = stringSchema.getPattern();
                }
            }
        }

        StringBuilder generatedString = new StringBuilder("\"");

        generatedString.append(generateString(minLength, maxLength, format,
                pattern, firstSchema.getUnprocessedProperties()));
        generatedString.append("\"");

        return generatedString.toString();
    }

    /**
     * Generate a string with the given properties.
     *
     * @param minLength           the minimum length of the string
     * @param maxLength           the maximum length of the string
     * @param format              the format of the string
     * @param pattern             the pattern of the string
     * @param unprocessedProps    the unprocessed properties
     * @return The generated random string.
     */
    private String generateString(Integer minLength, Integer maxLength, String format,
            Pattern pattern, Map<String, Object> unprocessedProps) {

        String stringToGenerate = "";
        Object defaultValue = unprocessedProps.getOrDefault("default", null);
        // The examples value must be an ArrayList or the cast fails.
        ArrayList<?> examples = (ArrayList<?>) unprocessedProps.getOrDefault("examples", null);

        // if there is a default value
        if (isDefault && (defaultValue != null || examples != null)) {
            // use it
            if (defaultValue != null) {
                // The default goes out unescaped inside quotes, so embedded quotes are not
                // escaped.
                stringToGenerate = defaultValue.toString();
            } // or use an example value
            else {
                // use an example value
                if (!examples.isEmpty()) {
                    stringToGenerate = examples.get(0).toString();
                }
            }
        } else {
            if (isDefault || isRandom) {
                // "unnamed-format" means the schema declares no format. An unrecognised format
                // yields an empty string.
                if (!format.equals("unnamed-format")) {
                    stringToGenerate = getFormattedString(format);
                } else if (pattern != null) {
                    stringToGenerate = getPatternMatchingString(pattern,
                            minLength != null ? minLength : MIN_STRING_LENGTH,
                            maxLength != null ? maxLength : MAX_STRING_LENGTH);
                } else {
                    if (isRandom) {
                        if (minLength != null && maxLength != null) {
                            // This is inclusive of both bounds: min 2 and max 5 give a length from
                            // 2 to 5. If max is less than min, nextInt throws.
                            int stringLength = JsonGeneratorUtil.NUMBER_GENERATOR.nextInt(
                                    maxLength - minLength + 1) + minLength;
                            stringToGenerate = JsonGeneratorUtil.generateRandomString(stringLength);
                        } else if (minLength != null) {
                            // The length ranges from min to min+19.
                            int stringLength = JsonGeneratorUtil.NUMBER_GENERATOR.
                                    nextInt(MAX_STRING_LENGTH) + minLength;
                            stringToGenerate = JsonGeneratorUtil.generateRandomString(stringLength);
                        } else {
                            // The length ranges from 0 to max-1. A max of 0 makes nextInt throw.
                            int stringLength = JsonGeneratorUtil.NUMBER_GENERATOR.nextInt(maxLength);
                            stringToGenerate = JsonGeneratorUtil.generateRandomString(stringLength);
                        }
                    } else {
                        // Outside random mode the last property name is used as the value; it may
                        // be null if no property was recorded.
                        stringToGenerate = this.generator.getLastProperty();
                    }
                }
            }
        }
        return stringToGenerate;
    }
}
