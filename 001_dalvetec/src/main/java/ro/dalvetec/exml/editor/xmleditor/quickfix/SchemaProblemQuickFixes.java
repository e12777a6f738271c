package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.quickfix.IQuickFix;

/**
 * Gives the problems an XML Schema (Xerces) or a RELAX NG schema (Jing) finds in a document the
 * quick fixes of the providers of this package, known from their messages: a missing required
 * attribute is set, an attribute not allowed is removed, an element not allowed where it stands is
 * removed (or, when the schema names the one element missing before it, that element is
 * inserted), a missing required element is inserted, the content of an element that must be
 * empty and the child elements of an element of a simple type are removed. The first fix of a
 * problem is its default one.
 * <p>
 * The engines report a problem of an element after its start tag (or, for its content, after its
 * end tag); the fixes find the element at the character before that place.
 */
public final class SchemaProblemQuickFixes {

  /**
   * A name in a Xerces message: <code>name</code> or <code>{"namespace":name}</code>.
   */
  private static final String XSD_NAME = "(\\{\"[^\"]*\":[^}]*\\}|[^']+)";

  /**
   * Xerces: a required attribute is missing.
   */
  private static final Pattern XSD_MISSING_ATTRIBUTE = Pattern.compile(
      "cvc-complex-type\\.4: Attribute '" + XSD_NAME + "' must appear on element '" + XSD_NAME + "'");

  /**
   * Xerces: an attribute is not allowed.
   */
  private static final Pattern XSD_ATTRIBUTE_NOT_ALLOWED = Pattern.compile(
      "cvc-complex-type\\.3\\.2\\.2: Attribute '" + XSD_NAME + "' is not allowed to appear in element '"
          + XSD_NAME + "'");

  /**
   * Xerces: an element is not allowed where it stands; the elements expected there, if any.
   */
  private static final Pattern XSD_INVALID_ELEMENT = Pattern.compile(
      "cvc-complex-type\\.2\\.4\\.[ad]: Invalid content was found starting with element '" + XSD_NAME
          + "'\\.(?: One of '\\{(.*)\\}' is expected\\.)?");

  /**
   * Xerces: the content of an element is not complete; the elements expected.
   */
  private static final Pattern XSD_INCOMPLETE = Pattern.compile(
      "cvc-complex-type\\.2\\.4\\.b: The content of element '" + XSD_NAME
          + "' is not complete\\. One of '\\{(.*)\\}' is expected\\.");

  /**
   * Xerces: an element of an empty type has children.
   */
  private static final Pattern XSD_MUST_BE_EMPTY = Pattern.compile(
      "cvc-complex-type\\.2\\.1: Element '" + XSD_NAME + "' must have no character or element");

  /**
   * Xerces: an element of a simple type, or of simple content, has child elements.
   */
  private static final Pattern XSD_NO_CHILD_ELEMENTS = Pattern.compile(
      "(?:cvc-complex-type\\.2\\.2|cvc-type\\.3\\.1\\.2): Element '" + XSD_NAME
          + "' (?:must have no element|is a simple type)");

  /**
   * A name in a Jing message: <code>"name"</code> or <code>"name" from namespace "namespace"</code>.
   */
  private static final String RNG_NAME = "(\"[^\"]+\"(?: from namespace \"[^\"]*\")?)";

  /**
   * Jing: a required attribute is missing.
   */
  private static final Pattern RNG_MISSING_ATTRIBUTE = Pattern.compile(
      "element " + RNG_NAME + " missing required attribute " + RNG_NAME);

  /**
   * Jing: an attribute is not allowed.
   */
  private static final Pattern RNG_ATTRIBUTE_NOT_ALLOWED = Pattern.compile(
      "(?:attribute " + RNG_NAME + " not allowed here|found attribute " + RNG_NAME
          + ", but no attributes allowed here)");

  /**
   * Jing: an element is not allowed yet, one required element missing before it.
   */
  private static final Pattern RNG_ELEMENT_MISSING_BEFORE = Pattern.compile(
      "element " + RNG_NAME + " not allowed yet; missing required element " + RNG_NAME);

  /**
   * Jing: an element is not allowed where it stands.
   */
  private static final Pattern RNG_INVALID_ELEMENT = Pattern.compile(
      "element " + RNG_NAME + " not allowed (?:here|anywhere|yet)");

  /**
   * Jing: an element is incomplete, one required element missing.
   */
  private static final Pattern RNG_INCOMPLETE = Pattern.compile(
      "element " + RNG_NAME + " incomplete; missing required element " + RNG_NAME);

  /**
   * Static methods only.
   */
  private SchemaProblemQuickFixes() {
  }

  /**
   * Adds to a problem found by an XML Schema or a RELAX NG schema the quick fixes that mend it.
   *
   * @param problem The problem.
   */
  public static void addQuickFixes(ValidationProblemDPI problem) {
    String message = problem.getMessage();
    if (message == null || problem.getLine() <= 0) {
      return;
    }
    int line = problem.getLine();
    // The character before the place reported: the end of the tag of the element.
    int column = Math.max(1, problem.getColumn() - 1);
    List<QuickFixProvider> providers = new ArrayList<>();
    String description = escape(message);
    Matcher m;
    if ((m = XSD_MISSING_ATTRIBUTE.matcher(message)).find()) {
      QName attribute = xsdName(m.group(1));
      providers.add(new SetAttributeQuickFix(qualified(attribute), attribute.getNamespaceURI(), "",
          description, null, null, null, xsdName(m.group(2)).getLocalPart()));
    } else if ((m = XSD_ATTRIBUTE_NOT_ALLOWED.matcher(message)).find()) {
      QName attribute = xsdName(m.group(1));
      providers.add(new SetAttributeQuickFix(qualified(attribute), attribute.getNamespaceURI(), null,
          description, null, null, null, xsdName(m.group(2)).getLocalPart()));
    } else if ((m = XSD_INVALID_ELEMENT.matcher(message)).find()) {
      QName missing = m.group(2) != null ? singleXsdName(m.group(2)) : null;
      if (missing != null) {
        providers.add(new InsertRequiredElementQuickFix(missing,
            RelativeInsertPosition.INSERT_LOCATION_BEFORE, description));
      }
      providers.add(new InvalidElementQuickFix(xsdName(m.group(1)).getLocalPart(), description));
    } else if ((m = XSD_INCOMPLETE.matcher(message)).find()) {
      QName missing = singleXsdName(m.group(2));
      if (missing != null) {
        providers.add(new InsertRequiredElementQuickFix(missing,
            RelativeInsertPosition.INSERT_LOCATION_AS_LAST_CHILD, description));
      }
    } else if ((m = XSD_MUST_BE_EMPTY.matcher(message)).find()) {
      providers.add(new EmptyElementQuickFix(xsdName(m.group(1)).getLocalPart()));
    } else if ((m = XSD_NO_CHILD_ELEMENTS.matcher(message)).find()) {
      providers.add(new RemoveChildElementsQuickFix(xsdName(m.group(1)).getLocalPart()));
    } else if ((m = RNG_MISSING_ATTRIBUTE.matcher(message)).find()) {
      QName attribute = rngName(m.group(2));
      providers.add(new SetAttributeQuickFix(qualified(attribute), attribute.getNamespaceURI(), "",
          description, null, null, null, rngName(m.group(1)).getLocalPart()));
    } else if ((m = RNG_ATTRIBUTE_NOT_ALLOWED.matcher(message)).find()) {
      QName attribute = rngName(m.group(1) != null ? m.group(1) : m.group(2));
      providers.add(new SetAttributeQuickFix(qualified(attribute), attribute.getNamespaceURI(), null,
          description, null, null, null, null));
    } else if ((m = RNG_ELEMENT_MISSING_BEFORE.matcher(message)).find()) {
      providers.add(new InsertRequiredElementQuickFix(rngName(m.group(2)),
          RelativeInsertPosition.INSERT_LOCATION_BEFORE, description));
      providers.add(new InvalidElementQuickFix(rngName(m.group(1)).getLocalPart(), description));
    } else if ((m = RNG_INVALID_ELEMENT.matcher(message)).find()) {
      providers.add(new InvalidElementQuickFix(rngName(m.group(1)).getLocalPart(), description));
    } else if ((m = RNG_INCOMPLETE.matcher(message)).find()) {
      providers.add(new InsertRequiredElementQuickFix(rngName(m.group(2)),
          RelativeInsertPosition.INSERT_LOCATION_AS_LAST_CHILD, description));
    }
    for (QuickFixProvider provider : providers) {
      List<IQuickFix> fixes = provider.getQuickFixes(line, column, problem.getSystemID());
      if (fixes != null) {
        problem.getQuickFixes().addAll(fixes);
      }
    }
  }

  /**
   * @param name A name of a Xerces message: <code>name</code> or
   * <code>{"namespace":name}</code>.
   * @return The name.
   */
  private static QName xsdName(String name) {
    String n = name.trim();
    if (n.startsWith("{\"")) {
      int end = n.indexOf("\":");
      if (end > 0 && n.endsWith("}")) {
        return new QName(n.substring(2, end), n.substring(end + 2, n.length() - 1));
      }
    }
    int colon = n.indexOf(':');
    return colon > 0 ? new QName("", n.substring(colon + 1), n.substring(0, colon)) : new QName(n);
  }

  /**
   * @param list The elements Xerces expects, separated by commas.
   * @return The one element expected, <code>null</code> when several are or a wildcard is.
   */
  private static QName singleXsdName(String list) {
    if (list == null || list.contains(",") || list.contains("WC[")) {
      return null;
    }
    String item = list.trim();
    return xsdName(item.startsWith("\"") ? "{" + item + "}" : item);
  }

  /**
   * @param name A name of a Jing message: <code>"name"</code> or
   * <code>"name" from namespace "namespace"</code>.
   * @return The name.
   */
  private static QName rngName(String name) {
    Matcher m = Pattern.compile("\"([^\"]+)\"(?: from namespace \"([^\"]*)\")?").matcher(name);
    if (!m.find()) {
      return new QName(name);
    }
    String local = m.group(1);
    String namespace = m.group(2) != null ? m.group(2) : "";
    int colon = local.indexOf(':');
    return colon > 0 ? new QName(namespace, local.substring(colon + 1), local.substring(0, colon))
        : new QName(namespace, local);
  }

  /**
   * @param name A name.
   * @return It with its prefix, as an attribute is written.
   */
  private static String qualified(QName name) {
    return name.getPrefix().isEmpty() ? name.getLocalPart() : name.getPrefix() + ":" + name.getLocalPart();
  }

  /**
   * @param text A message.
   * @return It for HTML.
   */
  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
