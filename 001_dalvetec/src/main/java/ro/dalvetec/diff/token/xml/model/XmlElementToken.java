package ro.dalvetec.diff.token.xml.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xni.XMLAttributes;

import ro.dalvetec.diff.compare2.Token2;
import ro.dalvetec.diff.dom.DiffUtil;
import ro.dalvetec.diff.factory.DiffInfo;

/**
 * An XML token of a start or an end tag, with the attributes of a start tag.
 */
public class XmlElementToken extends XmlToken {

  /**
   * The qualified name.
   */
  private final String rawName;

  /**
   * The namespace, may be null.
   */
  private final String uri;

  /**
   * The attributes, as name, namespace and value triples, in document order.
   */
  private final List<String[]> attributes = new ArrayList<>();

  /**
   * True for an empty element.
   */
  private final boolean emptyElement;

  /**
   * Constructor.
   *
   * @param type The type code.
   * @param rawName The qualified name.
   * @param uri The namespace.
   * @param attributes The attributes, copied since the scanner reuses them; may be null.
   * @param emptyElement True for an empty element.
   */
  public XmlElementToken(int type, String rawName, String uri, XMLAttributes attributes,
      boolean emptyElement) {
    super(type);
    this.rawName = rawName;
    this.uri = uri;
    this.emptyElement = emptyElement;
    if (attributes != null) {
      for (int i = 0; i < attributes.getLength(); i++) {
        this.attributes.add(new String[] {attributes.getQName(i), attributes.getURI(i),
            attributes.getValue(i)});
      }
    }
  }

  /**
   * @return The qualified name.
   */
  public String getRawName() {
    return rawName;
  }

  /**
   * @return The namespace, may be null.
   */
  public String getUri() {
    return uri;
  }

  /**
   * @return True for an empty element.
   */
  public boolean isEmptyElement() {
    return emptyElement;
  }

  @Override
  public boolean matches(Token2 another, DiffInfo diffInfo) {
    if (!super.matches(another, diffInfo)) {
      return false;
    }
    XmlElementToken other = (XmlElementToken) another;
    if (!DiffUtil.areNamesEqual(rawName, other.rawName, uri, other.uri, diffInfo)) {
      return false;
    }
    List<String[]> mine = kept(attributes, diffInfo);
    List<String[]> theirs = kept(other.attributes, diffInfo);
    if (mine.size() != theirs.size()) {
      return false;
    }
    for (int i = 0; i < mine.size(); i++) {
      if (diffInfo.ignoreAttributesOrder) {
        if (find(mine.get(i), theirs, diffInfo) == null) {
          return false;
        }
      } else if (!same(mine.get(i), theirs.get(i), diffInfo)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return The attributes, namespace declarations left out when the settings ignore them.
   */
  private static List<String[]> kept(List<String[]> all, DiffInfo diffInfo) {
    List<String[]> result = new ArrayList<>();
    for (String[] a : all) {
      boolean declaration = "xmlns".equals(a[0]) || a[0].startsWith("xmlns:");
      if (!(declaration && diffInfo.ignoreNamespaceDeclarations)) {
        result.add(a);
      }
    }
    return result;
  }

  /**
   * @return The attribute of the list equal to the given one, null when there is none.
   */
  private static String[] find(String[] attr, List<String[]> list, DiffInfo diffInfo) {
    for (String[] a : list) {
      if (same(attr, a, diffInfo)) {
        return a;
      }
    }
    return null;
  }

  /**
   * @return True when the attributes have equal names and values.
   */
  private static boolean same(String[] a, String[] b, DiffInfo diffInfo) {
    return DiffUtil.areNamesEqual(a[0], b[0], a[1], b[1], diffInfo) && a[2].equals(b[2]);
  }

  @Override
  public String toString() {
    return getType() + ":" + rawName;
  }
}
