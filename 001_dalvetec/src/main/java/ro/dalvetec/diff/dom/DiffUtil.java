package ro.dalvetec.diff.dom;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.text.BadLocationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.dom.NodeListImpl;
import ro.dalvetec.basic.xml.dom.location.NodeRange;
import ro.dalvetec.basic.xml.dom.location.SyntacticRange;
import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.factory.DiffTask;

/**
 * Utilities of the XML comparison: the matches kept on the DOM nodes, the comparison of nodes
 * under the comparison settings and the offsets of the nodes in their text.
 */
public class DiffUtil {

  /**
   * The user data key of the comparison state of a node.
   */
  private static final String PARTNER_KEY = "diff.partner";

  /**
   * Utility class.
   */
  private DiffUtil() {
  }

  /**
   * @param node A node.
   * @return The comparison state of the node, created on first use.
   */
  public static NodePartner getPartner(Node node) {
    NodePartner partner = (NodePartner) node.getUserData(PARTNER_KEY);
    if (partner == null) {
      partner = new NodePartner();
      node.setUserData(PARTNER_KEY, partner, null);
    }
    return partner;
  }

  /**
   * Matches two nodes with each other.
   *
   * @param n1 The node of the first document.
   * @param n2 The node of the second document.
   */
  public static void setPartners(Node n1, Node n2) {
    getPartner(n1).setMatch(n2);
    getPartner(n2).setMatch(n1);
  }

  /**
   * Marks two matched nodes as having different names.
   */
  public static void setNameChanged(Node n1, Node n2, boolean changed) {
    getPartner(n1).setNameChanged(changed);
    getPartner(n2).setNameChanged(changed);
  }

  /**
   * Marks two matched elements as a proposed change of one into the other.
   */
  public static void setChangeProposal(Node n1, Node n2, boolean proposal) {
    getPartner(n1).setChangeProposal(proposal);
    getPartner(n2).setChangeProposal(proposal);
  }

  /**
   * @param node A node.
   * @param diffInfo The comparison settings.
   * @return The children of the node that take part in the comparison.
   */
  public static NodeList getChildren(Node node, DiffInfo diffInfo) {
    List<Node> kept = new ArrayList<>();
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!isIgnored(child, diffInfo)) {
        kept.add(child);
      }
    }
    NodeListImpl list = new NodeListImpl(kept.size());
    list.setChildren(kept.toArray(new Node[0]));
    return list;
  }

  /**
   * @return True when the settings leave the node out of the comparison.
   */
  private static boolean isIgnored(Node node, DiffInfo diffInfo) {
    switch (node.getNodeType()) {
      case Node.COMMENT_NODE:
        return diffInfo.ignoreComments;
      case Node.PROCESSING_INSTRUCTION_NODE:
        return diffInfo.ignorePI;
      case Node.DOCUMENT_TYPE_NODE:
        return diffInfo.ignoreDOCTYPE;
      case Node.CDATA_SECTION_NODE:
        return diffInfo.ignoreText;
      case Node.TEXT_NODE:
        return diffInfo.ignoreText
            || (diffInfo.ignoreWhitespaces && node.getNodeValue().trim().isEmpty());
      default:
        return false;
    }
  }

  /**
   * @return True when both nodes have the same qualified name.
   */
  public static boolean haveSameName(Node n1, Node n2) {
    return Objects.equals(n1.getNodeName(), n2.getNodeName());
  }

  /**
   * @return True when the names and namespaces are equal under the settings.
   */
  public static boolean namesExactlyEqual(Node n1, Node n2, DiffInfo diffInfo) {
    return areNamesEqual(n1.getNodeName(), n2.getNodeName(), n1.getNamespaceURI(),
        n2.getNamespaceURI(), diffInfo);
  }

  /**
   * Compares two qualified names with their namespaces; prefixes and namespaces are left out as
   * the settings say.
   */
  public static boolean areNamesEqual(String name1, String name2, String namespace1,
      String namespace2, DiffInfo diffInfo) {
    String n1 = name1;
    String n2 = name2;
    if (diffInfo.ignorePrefixes && n1 != null && n2 != null) {
      n1 = n1.substring(n1.indexOf(':') + 1);
      n2 = n2.substring(n2.indexOf(':') + 1);
    }
    boolean equal = Objects.equals(n1, n2);
    if (equal && !diffInfo.ignoreNamespaces) {
      equal = Objects.equals(emptyToNull(namespace1), emptyToNull(namespace2));
    }
    return equal;
  }

  /**
   * @return Null for an empty string, the string otherwise.
   */
  private static String emptyToNull(String s) {
    return s == null || s.isEmpty() ? null : s;
  }

  /**
   * @return True when both elements have equal names and equal attributes.
   */
  public static boolean areElementsEqual(Element e1, Element e2, DiffInfo diffInfo) {
    return namesExactlyEqual(e1, e2, diffInfo) && haveSameAttributes(e1, e2, diffInfo);
  }

  /**
   * @return True when both nodes have the same value, or for elements the same attributes.
   */
  public static boolean haveSameContent(Node n1, Node n2, DiffInfo diffInfo) {
    if (!sameType(n1, n2, diffInfo)) {
      return false;
    }
    if (n1.getNodeType() == Node.ELEMENT_NODE) {
      return haveSameAttributes(n1, n2, diffInfo);
    }
    return valuesEqual(n1.getNodeValue(), n2.getNodeValue(), diffInfo);
  }

  /**
   * @return True when the nodes are of one type, with equal names and equal content.
   */
  public static boolean nodesMatch(Node n1, Node n2, DiffInfo diffInfo) {
    return sameType(n1, n2, diffInfo)
        && (n1.getNodeType() != Node.ELEMENT_NODE || namesExactlyEqual(n1, n2, diffInfo))
        && haveSameContent(n1, n2, diffInfo);
  }

  /**
   * @return True when the nodes are of one type; CDATA sections count as text when the settings
   *         ignore CDATA.
   */
  private static boolean sameType(Node n1, Node n2, DiffInfo diffInfo) {
    short t1 = n1.getNodeType();
    short t2 = n2.getNodeType();
    if (diffInfo.ignoreCDATA) {
      t1 = t1 == Node.CDATA_SECTION_NODE ? Node.TEXT_NODE : t1;
      t2 = t2 == Node.CDATA_SECTION_NODE ? Node.TEXT_NODE : t2;
    }
    return t1 == t2;
  }

  /**
   * Tells whether two nodes are similar enough to be matched.
   *
   * @param nameThreshold The least similarity of the names, negative to leave names out.
   * @param valueThreshold The least similarity of the values.
   * @return True when both similarities reach their thresholds.
   */
  public static boolean matchWithThresholds(Node n1, Node n2, float nameThreshold,
      float valueThreshold, DiffInfo diffInfo) {
    if (!sameType(n1, n2, diffInfo)) {
      return false;
    }
    if (nameThreshold >= 0 && !namesExactlyEqual(n1, n2, diffInfo)
        && similarity(n1.getNodeName(), n2.getNodeName()) < nameThreshold) {
      return false;
    }
    if (n1.getNodeType() == Node.ELEMENT_NODE) {
      return haveSameAttributes(n1, n2, diffInfo)
          || attributesSimilarity(n1, n2, diffInfo) >= valueThreshold;
    }
    String v1 = normalize(n1.getNodeValue(), diffInfo);
    String v2 = normalize(n2.getNodeValue(), diffInfo);
    return v1.equals(v2) || similarity(v1, v2) >= valueThreshold;
  }

  /**
   * @return True when both nodes have the same attributes, namespace declarations aside when the
   *         settings say so.
   */
  private static boolean haveSameAttributes(Node n1, Node n2, DiffInfo diffInfo) {
    return attributesSimilarity(n1, n2, diffInfo) == 1f;
  }

  /**
   * @return The share of the attributes, of both nodes together, found with the same value on
   *         the other node; 1 when neither has attributes.
   */
  private static float attributesSimilarity(Node n1, Node n2, DiffInfo diffInfo) {
    List<Attr> a1 = attributes(n1, diffInfo);
    List<Attr> a2 = attributes(n2, diffInfo);
    if (a1.isEmpty() && a2.isEmpty()) {
      return 1f;
    }
    int common = 0;
    for (Attr attr : a1) {
      for (Attr other : a2) {
        if (areNamesEqual(attr.getName(), other.getName(), attr.getNamespaceURI(),
            other.getNamespaceURI(), diffInfo)
            && valuesEqual(attr.getValue(), other.getValue(), diffInfo)) {
          common++;
          break;
        }
      }
    }
    return (2f * common) / (a1.size() + a2.size());
  }

  /**
   * @return The attributes of the node that take part in the comparison.
   */
  private static List<Attr> attributes(Node node, DiffInfo diffInfo) {
    List<Attr> result = new ArrayList<>();
    NamedNodeMap map = node.getAttributes();
    if (map != null) {
      for (int i = 0; i < map.getLength(); i++) {
        Attr attr = (Attr) map.item(i);
        boolean declaration = "xmlns".equals(attr.getName()) || attr.getName().startsWith("xmlns:");
        if (!(declaration && diffInfo.ignoreNamespaceDeclarations)) {
          result.add(attr);
        }
      }
    }
    return result;
  }

  /**
   * @return True when the values are equal, whitespace aside when the settings say so.
   */
  private static boolean valuesEqual(String v1, String v2, DiffInfo diffInfo) {
    return normalize(v1, diffInfo).equals(normalize(v2, diffInfo));
  }

  /**
   * @return The value with its whitespace collapsed when the settings ignore whitespace.
   */
  private static String normalize(String value, DiffInfo diffInfo) {
    String v = value == null ? "" : value;
    return diffInfo.ignoreWhitespaces ? v.trim().replaceAll("\\s+", " ") : v;
  }

  /**
   * @return The similarity of two strings, from 0 to 1: one less the edit distance divided by
   *         the longer length.
   */
  static float similarity(String s1, String s2) {
    String a = s1 == null ? "" : s1;
    String b = s2 == null ? "" : s2;
    int max = Math.max(a.length(), b.length());
    if (max == 0) {
      return 1f;
    }
    int[] prev = new int[b.length() + 1];
    int[] cur = new int[b.length() + 1];
    for (int j = 0; j <= b.length(); j++) {
      prev[j] = j;
    }
    for (int i = 1; i <= a.length(); i++) {
      cur[0] = i;
      for (int j = 1; j <= b.length(); j++) {
        int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
        cur[j] = Math.min(Math.min(cur[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
      }
      int[] t = prev;
      prev = cur;
      cur = t;
    }
    return 1f - (float) prev[b.length()] / max;
  }

  /**
   * Lists the nodes of a document in document order, checking for cancel between nodes.
   *
   * @return The nodes, the document node first.
   * @throws DiffException When the comparison is canceled.
   */
  public static List<Node> buildNodeStructure(Document document, DiffTask diffTask)
      throws DiffException {
    List<Node> nodes = new ArrayList<>();
    collect(document, nodes, diffTask);
    return nodes;
  }

  /**
   * Adds the node and its descendants to the list.
   */
  private static void collect(Node node, List<Node> nodes, DiffTask diffTask) throws DiffException {
    if (diffTask != null) {
      diffTask.execute();
    }
    nodes.add(node);
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      collect(child, nodes, diffTask);
    }
  }

  /**
   * Removes from the document the nodes that the settings leave out of the comparison.
   *
   * @param nodes The nodes of the document, as buildNodeStructure lists them.
   * @throws BadLocationException Never for a DOM built by the parser; kept for the callers that
   *         work on positioned documents.
   */
  public static void removeIgnoredNodes(Document document, DiffInfo diffInfo, List<Node> nodes)
      throws BadLocationException {
    for (Node node : nodes) {
      Node parent = node.getParentNode();
      if (node != document && parent != null && isIgnored(node, diffInfo)) {
        parent.removeChild(node);
      }
    }
  }

  /**
   * @return The location of the node kept by the parser, null when it has none.
   */
  public static NodeRange getNodeRange(Node node) {
    return (NodeRange) node.getUserData(NodeRange.LOCATION_DATA);
  }

  /**
   * @return The offset of a line and column, both counted from 1.
   */
  private static int toOffset(DiffDocumentView view, int line, int column)
      throws BadLocationException {
    return view.getLineStart(line - 1) + column - 1;
  }

  /**
   * @return The start offset of the node.
   */
  public static int getStartOffset(DiffDocumentView view, NodeRange range, boolean extended)
      throws BadLocationException {
    SyntacticRange r = range.getSyntacticRange();
    return extended ? toOffset(view, r.getStartLineExtended(), r.getStartColumnExtended())
        : toOffset(view, r.getStartLine(), r.getStartColumn());
  }

  /**
   * @return The end offset of the node, or of the start tag for an element.
   */
  public static int getEndOffset(DiffDocumentView view, NodeRange range, boolean extended)
      throws BadLocationException {
    SyntacticRange r = range.getSyntacticRange();
    return extended ? toOffset(view, r.getEndLineExtended(), r.getEndColumnExtended())
        : toOffset(view, r.getEndLine(), r.getEndColumn());
  }

  /**
   * @return The start offset of the end tag, the end of the node when it has no end tag.
   */
  public static int getEndTagStartOffset(DiffDocumentView view, NodeRange range, boolean extended)
      throws BadLocationException {
    SyntacticRange r = range.getEndElementSyntacticRange();
    if (r == null) {
      return getEndOffset(view, range, extended);
    }
    return extended ? toOffset(view, r.getStartLineExtended(), r.getStartColumnExtended())
        : toOffset(view, r.getStartLine(), r.getStartColumn());
  }

  /**
   * @return The end offset of the end tag, the end of the node when it has no end tag.
   */
  public static int getEndTagEndOffset(DiffDocumentView view, NodeRange range, boolean extended)
      throws BadLocationException {
    SyntacticRange r = range.getEndElementSyntacticRange();
    if (r == null) {
      return getEndOffset(view, range, extended);
    }
    return extended ? toOffset(view, r.getEndLineExtended(), r.getEndColumnExtended())
        : toOffset(view, r.getEndLine(), r.getEndColumn());
  }
}
