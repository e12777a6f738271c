package ro.dalvetec.xml;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;

/**
 * Renders XML names and reads the identifiers of document type declarations.
 */
public final class XmlAttributeFormatter {

  /**
   * The external identifier of a DOCTYPE declaration: group 1 the public literal, group 2 the
   * system literal after it, group 3 the system literal of a SYSTEM identifier.
   */
  private static final Pattern EXTERNAL_ID = Pattern.compile(
      "<!DOCTYPE\\s+[^\\s\\[>]+\\s+(?:PUBLIC\\s+(?:\"([^\"]*)\"|'([^']*)')\\s+(?:\"([^\"]*)\"|'([^']*)')"
      + "|SYSTEM\\s+(?:\"([^\"]*)\"|'([^']*)'))");

  /**
   * No instances.
   */
  private XmlAttributeFormatter() {
  }

  /**
   * Renders an attribute as <code>name="value"</code>, the name in Clark notation
   * (<code>{namespace}name</code>) when it has a namespace.
   *
   * @param localName The local name, <code>null</code> or empty for no attribute.
   * @param namespace The namespace, may be <code>null</code> or empty.
   * @param value The value, <code>null</code> to render the name alone.
   * @return The text, empty for no attribute.
   */
  public static String format(String localName, String namespace, String value) {
    StringBuilder text = new StringBuilder();
    if (localName != null && !localName.isEmpty()) {
      if (namespace != null && !namespace.isEmpty()) {
        text.append('{').append(namespace).append('}');
      }
      text.append(localName);
      if (value != null) {
        text.append("=\"").append(value).append('"');
      }
    }
    return text.toString();
  }

  /**
   * @param prolog The text before the root element of a document.
   * @param systemId The system ID of the document, to resolve a relative location against.
   * @return The location of the DTD its DOCTYPE declaration names, <code>null</code> if it names
   * none.
   */
  public static String getPrologSystemId(String prolog, String systemId) {
    String location = null;
    Matcher matcher = prolog != null ? EXTERNAL_ID.matcher(prolog) : null;
    if (matcher != null && matcher.find()) {
      location = firstOf(matcher, 3, 4, 5, 6);
      if (location != null && systemId != null) {
        try {
          location = new URL(new URL(systemId), location).toExternalForm();
        } catch (MalformedURLException e) {
          // Not a URL base or location: kept as written.
        }
      }
    }
    return location;
  }

  /**
   * @param dtdInfo An external DTD.
   * @return The public ID of the DOCTYPE declaration detected for it, <code>null</code> if it has
   * none.
   */
  public static String getPublicId(ExternalDTDInfo dtdInfo) {
    String doctype = dtdInfo != null ? dtdInfo.getDetectedDoctype() : null;
    Matcher matcher = doctype != null ? EXTERNAL_ID.matcher(doctype) : null;
    return matcher != null && matcher.find() ? firstOf(matcher, 1, 2) : null;
  }

  /**
   * @return The first of the groups that matched, <code>null</code> if none did.
   */
  private static String firstOf(Matcher matcher, int... groups) {
    String value = null;
    for (int i = 0; value == null && i < groups.length; i++) {
      value = matcher.group(groups[i]);
    }
    return value;
  }
}
