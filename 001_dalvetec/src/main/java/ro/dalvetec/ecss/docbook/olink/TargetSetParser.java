package ro.dalvetec.ecss.docbook.olink;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Parser for target sets.
 */
public final class TargetSetParser {
  
  /**
   * Private constructor.
   */
  private TargetSetParser() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Parses a target set URL and returns the root TargetNode for that
   * targetset.
   * 
   * @param url The target set file.
   * @return The root node for that targetset.
   * @throws IOException Error parsing target set file.
   */
  public static TargetNode parse(URL url) throws IOException {
    // Never returns null: every branch below either builds a root or throws, so callers get a dir
    // node or an IOException.
    Document doc;
    TargetNode root = null;
    try {
      DocumentBuilder docBuilder = ParserCreator.newDocumentBuilder(false, false, true);
      URL resolvedURL = URLUtil.correct(url);
      if (resolvedURL == null) {
        resolvedURL = url;
      }
      InputSource inputSource = new InputSource(URLUtil.correct(resolvedURL).toString());
      inputSource.setSystemId(URLUtil.correct(resolvedURL).toString());
      doc = docBuilder.parse(inputSource);
      Element docElem = doc.getDocumentElement();
      // Only the local name is compared, so the namespace of the targetset element is not checked.
      if (docElem == null || !TargetNode.TARGETSET_TAG.equals(docElem.getLocalName())) {
        throw new IOException("No <targetset> root element found in: " + url);
      }
      
      List<Element> siteMaps = childElements(docElem, TargetNode.SITEMAP_TAG);
      int siteMapsCount = siteMaps.size();
      
      // A single sitemap must hold exactly one top-level dir, which becomes the root; zero or
      // several dirs are rejected.
      if (siteMapsCount == 1) {
        // 1 site map so we buildDirs
        List<Element> dirs = childElements(siteMaps.get(0), TargetNode.DIR_TAG);
        int dirCount = dirs.size();
        if (dirCount == 1) {
          Element root_dir = dirs.get(0);
          // The root has no parent. Its name comes from the sitemap's dir, and DOM getAttribute
          // gives an empty string when that attribute is absent.
          root = new TargetNode(TargetNode.TYPE_DIR, null);
          root.setAttribute(TargetNode.NAME_ATTR, root_dir.getAttribute(TargetNode.NAME_ATTR));
          buildDirsAndDocuments(root, root_dir);
        } else {
          throw new IOException("Wrong number of DIRs: " + dirCount);
        }
      } else if (siteMapsCount == 0) {
        // Zero site maps, use an artificial root directory.
        root = new TargetNode(TargetNode.TYPE_DIR, null);
        root.setAttribute(TargetNode.NAME_ATTR, "default");
        buildDirsAndDocuments(root, docElem);
      } else if (siteMapsCount > 1) {
        throw new IOException("Wrong number of site maps: " + siteMapsCount);
      }
    } catch(ParserConfigurationException | SAXException ex) {
      // Parser failures are rethrown as IOException with the original as cause, so callers handle
      // one exception type.
      IOException ioe = new IOException(ex.getMessage());
      ioe.initCause(ex);
      throw ioe;
    }
    
    return root;
  }
  
  /**
   * Returns all of the named child elements of the given element.
   * @param parent - element to grab children of
   * @param name - local name of required children
   * @return The list of children.
   */
  private static List<Element> childElements(Element parent, String name) {
    // Only direct children are scanned, in document order; deeper descendants with the same name
    // are not returned.
    List<Element> list = new ArrayList<>();
    Node n = parent.getFirstChild();
    while (n != null) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        Element e = (Element) n;
        if (name.equals(e.getLocalName())) {
          list.add(e);
        }
      }
      n = n.getNextSibling();
    }
  return list;
  }
  
  /**
   * Builds the target tree.
   * 
   * @param parent The parent node.
   * @param element The element to build from.
   */
  private static void buildDirsAndDocuments(TargetNode parent, Element element) {
    // Containers for storing subnodes.
    List<TargetNode> nodes = new ArrayList<TargetNode>();
    List<Element> elements = null;

    // Check for <dir>.
    elements = childElements(element, TargetNode.DIR_TAG);
    if (!elements.isEmpty()) {
      for (int i = 0; i < elements.size(); i++) {
        Element dir = elements.get(i);
        TargetNode node = new TargetNode(TargetNode.TYPE_DIR, parent);
        nodes.add(node);
        node.setAttribute(TargetNode.NAME_ATTR, dir.getAttribute(TargetNode.NAME_ATTR));
        // Recursion follows nested dirs to any depth.
        buildDirsAndDocuments(node, dir);
      }
    }

    elements = childElements(element, TargetNode.DOCUMENT_TAG);
    if (!elements.isEmpty()) {
      for (int i = 0; i < elements.size(); i++) {
        Element docEl = elements.get(i);
        TargetNode node = new TargetNode(TargetNode.TYPE_DOCUMENT, parent);
        nodes.add(node);
        node.setAttribute(TargetNode.TARGETDOC_ATTR, docEl.getAttribute(TargetNode.TARGETDOC_ATTR));
        // Documents hold only div children; any other element directly under a document is
        // ignored.
        buildDivs(node, docEl);
      }
    }

    // Set children.
    parent.setChildren(nodes);
  }
  
  /**
   * Builds the target tree.
   * 
   * @param parent The parent node.
   * @param element The element to build from.
   */
  private static void buildDivs(TargetNode parent, Element element) {
    // Containers for storing subnodes.
    List<TargetNode> nodes = new ArrayList<TargetNode>();
    List<Element> divEls = childElements(element, TargetNode.DIV_TAG);
    
    for (int i = 0; i < divEls.size(); i++) {
      Element divEl = divEls.get(i);
      TargetNode node = new TargetNode(TargetNode.TYPE_DIV, parent);
      nodes.add(node);
      buildObjects(node, divEl);
    }
    
    parent.setChildren(nodes);
  }
  
  /**
   * Look for <ttl> and <obj> elements and parse them and build objects.
   * @param addTo - node to add objects too (from a div parent)
   * @param element - current element being parsed
   */
  private static void buildObjects(TargetNode addTo, Element element) {
    // These three are always set, to an empty string when the attribute is absent, so search never
    // sees null for them.
    addTo.setAttribute(TargetNode.ELEMENT_ATTR, element.getAttribute(TargetNode.ELEMENT_ATTR));
    addTo.setAttribute(TargetNode.NUMBER_ATTR, element.getAttribute(TargetNode.NUMBER_ATTR));
    addTo.setAttribute(TargetNode.TARGETPTR_ATTR, element.getAttribute(TargetNode.TARGETPTR_ATTR));
    
    List<TargetNode> nodes = new ArrayList<TargetNode>();
    Node n = element.getFirstChild();
    while (n != null) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        String tag = n.getNodeName();
        // ttl and xreftext become attributes of the enclosing node, not child nodes. Blank text is
        // skipped, and a later non-blank one overwrites an earlier one.
        if (TargetNode.TTL_TAG.equals(tag)) {
          String ttl = BasicXmlUtil.getTextContent(n);
          if (ttl != null && ttl.trim().length() > 0) {
            addTo.setAttribute(TargetNode.TTL_TAG, ttl);
          }
        } else if (TargetNode.XREFTEXT_TAG.equals(tag)) {
          String xreftext = BasicXmlUtil.getTextContent(n);
          if (xreftext != null && xreftext.trim().length() > 0) {
            addTo.setAttribute(TargetNode.XREFTEXT_TAG, xreftext);
          }
        } else if (TargetNode.DIV_TAG.equals(tag)) {
          Element div = (Element)n;
          TargetNode node = new TargetNode(TargetNode.TYPE_DIV, addTo);
          nodes.add(node);
          buildObjects(node, div);
        } else if (TargetNode.OBJ_TAG.equals(tag)) {
          Element obj = (Element)n;
          TargetNode node = new TargetNode(TargetNode.TYPE_OBJ, addTo);
          nodes.add(node);
          buildObjects(node, obj);
        }
      }
      n = n.getNextSibling();
    }
    
    // Only div nodes keep what was collected. Nodes nested in an obj are still built but then
    // dropped, so obj nodes stay leaves.
    if (addTo.getType() == TargetNode.TYPE_DIV) {
      addTo.setChildren(nodes);
    }
    
  }
}
