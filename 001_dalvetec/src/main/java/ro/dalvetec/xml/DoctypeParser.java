package ro.dalvetec.xml;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the document type declaration of a document header.
 */
public final class DoctypeParser {

  /** A document type declaration: name, optional external ID, optional internal subset. */
  private static final Pattern DOCTYPE = Pattern.compile(
      "<!DOCTYPE\\s+([^\\s\\[>]+)"
      + "(?:\\s+(?:PUBLIC\\s+(\"[^\"]*\"|'[^']*')\\s+(\"[^\"]*\"|'[^']*')|SYSTEM\\s+(\"[^\"]*\"|'[^']*')))?"
      + "\\s*(\\[.*?\\]\\s*)?>", Pattern.DOTALL);

  /**
   * What was read from a declaration.
   */
  public static class Result {
    /** The declaration without its internal subset, or <code>null</code> when none was found. */
    private final String doctype;
    /** <code>true</code> when the declaration is well formed. */
    private final boolean valid;
    /** <code>true</code> when its system ID is a relative reference. */
    private final boolean relative;

    /**
     * Constructor.
     *
     * @param doctype The declaration without its internal subset.
     * @param valid <code>true</code> when the declaration is well formed.
     * @param relative <code>true</code> when its system ID is a relative reference.
     */
    Result(String doctype, boolean valid, boolean relative) {
      this.doctype = doctype;
      this.valid = valid;
      this.relative = relative;
    }

    /**
     * @return The declaration without its internal subset, such as
     *         &lt;!DOCTYPE topic PUBLIC "-//OASIS//DTD DITA Topic//EN" "topic.dtd"&gt;.
     */
    public String getDoctype() {
      return doctype;
    }

    /**
     * @return <code>true</code> when the declaration is well formed.
     */
    public boolean isValid() {
      return valid;
    }

    /**
     * @return <code>true</code> when its system ID is a relative reference, which depends on the
     *         location of the document.
     */
    public boolean isRelative() {
      return relative;
    }
  }

  /**
   * No instances.
   */
  private DoctypeParser() {
  }

  /**
   * @param header The start of a document.
   * @param systemId The system ID of the document.
   * @return What was read, or <code>null</code> when the header has no declaration.
   */
  public static Result parse(String header, String systemId) {
    if (header == null) {
      return null;
    }
    int start = header.indexOf("<!DOCTYPE");
    if (start == -1) {
      return null;
    }
    Matcher matcher = DOCTYPE.matcher(header);
    if (!matcher.find(start) || matcher.start() != start) {
      int end = header.indexOf('>', start);
      return new Result(end != -1 ? header.substring(start, end + 1) : header.substring(start), false, false);
    }
    String name = matcher.group(1);
    String publicId = matcher.group(2);
    String systemLiteral = matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
    StringBuilder doctype = new StringBuilder("<!DOCTYPE ").append(name);
    if (publicId != null) {
      doctype.append(" PUBLIC ").append(publicId).append(' ').append(systemLiteral);
    } else if (systemLiteral != null) {
      doctype.append(" SYSTEM ").append(systemLiteral);
    }
    doctype.append('>');
    boolean relative = false;
    if (systemLiteral != null) {
      String system = systemLiteral.substring(1, systemLiteral.length() - 1);
      try {
        relative = !new URI(system.replace(" ", "%20")).isAbsolute();
      } catch (URISyntaxException e) {
        relative = true;
      }
    }
    return new Result(doctype.toString(), true, relative);
  }
}
