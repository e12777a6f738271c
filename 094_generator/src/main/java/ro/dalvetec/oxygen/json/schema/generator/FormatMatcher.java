package ro.dalvetec.oxygen.json.schema.generator;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.regex.Pattern;

/**
 * Finds the "format" of a string value that a JSON Schema draft defines: the formats are tried
 * from the most specific one, and only those the draft knows are given.
 */
public class FormatMatcher {

  /** An e-mail address. */
  private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
  /** An IPv4 address. */
  private static final Pattern IPV4 =
      Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
  /** An IPv6 address (full or shortened form). */
  private static final Pattern IPV6 = Pattern.compile("([0-9a-fA-F]{0,4}:){2,7}[0-9a-fA-F]{0,4}");
  /** A UUID. */
  private static final Pattern UUID =
      Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

  /** The draft. */
  private final JSONSchemaSpec spec;

  /**
   * @param spec The draft of the schema being generated.
   */
  public FormatMatcher(JSONSchemaSpec spec) {
    this.spec = spec;
  }

  /**
   * @param value A string value of the instance.
   * @return The format it matches, <code>null</code> for none.
   */
  public String getFormatToMatch(String value) {
    boolean draft7 = spec.ordinal() >= JSONSchemaSpec.DRAFT_7.ordinal();
    boolean draft2019 = spec.ordinal() >= JSONSchemaSpec.DRAFT_2019_09.ordinal();
    if (isDateTime(value)) {
      return "date-time";
    } else if (draft7 && isDate(value)) {
      return "date";
    } else if (draft7 && isTime(value)) {
      return "time";
    } else if (draft2019 && isDuration(value)) {
      return "duration";
    } else if (draft2019 && UUID.matcher(value).matches()) {
      return "uuid";
    } else if (IPV4.matcher(value).matches()) {
      return "ipv4";
    } else if (isIpv6(value)) {
      return "ipv6";
    } else if (EMAIL.matcher(value).matches()) {
      return "email";
    } else if (isAbsoluteUri(value)) {
      return "uri";
    }
    return null;
  }

  /**
   * @param value A value.
   * @return <code>true</code> for an IPv6 address: eight groups, or fewer with "::".
   */
  private static boolean isIpv6(String value) {
    long colons = value.chars().filter(c -> c == ':').count();
    return IPV6.matcher(value).matches() && (colons == 7 || value.contains("::"));
  }

  /**
   * @param value A value.
   * @return <code>true</code> for an RFC 3339 date and time.
   */
  private static boolean isDateTime(String value) {
    try {
      OffsetDateTime.parse(value);
      return true;
    } catch (DateTimeParseException e) {
      return false;
    }
  }

  /**
   * @param value A value.
   * @return <code>true</code> for a full date.
   */
  private static boolean isDate(String value) {
    try {
      LocalDate.parse(value);
      return true;
    } catch (DateTimeParseException e) {
      return false;
    }
  }

  /**
   * @param value A value.
   * @return <code>true</code> for a time with an offset.
   */
  private static boolean isTime(String value) {
    try {
      OffsetTime.parse(value);
      return true;
    } catch (DateTimeParseException e) {
      return false;
    }
  }

  /**
   * @param value A value.
   * @return <code>true</code> for an ISO 8601 duration.
   */
  private static boolean isDuration(String value) {
    if (!value.startsWith("P")) {
      return false;
    }
    try {
      if (value.contains("T")) {
        Duration.parse(value);
      } else {
        Period.parse(value);
      }
      return true;
    } catch (DateTimeParseException e) {
      return false;
    }
  }

  /**
   * @param value A value.
   * @return <code>true</code> for an absolute URI with a scheme and no spaces.
   */
  private static boolean isAbsoluteUri(String value) {
    try {
      URI uri = new URI(value);
      return uri.isAbsolute() && uri.getScheme().length() > 1;
    } catch (URISyntaxException e) {
      return false;
    }
  }
}
