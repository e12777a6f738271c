package ro.dalvetec.basic.xml;

import java.util.Arrays;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.util.XMLAttributesImpl;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XNIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM parser that stores, as user data on each element, the original attribute order and
 * optionally the raw attribute values.
 */
public class AttrOrderDomParser extends DOMParser {
  /**
   * Key to store non normalized DTD attribute values.
   */
  public static final String NOT_NORMALIZED_VALUES = "nnv";
  
  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(AttrOrderDomParser.class.getName());
  /**
   * If true the attributes should be sorted.
   */
  private boolean sortAttributes;
  /**
   * If true the not normalized attribute values are saved as userdata into DOM tree elements.
   * These values are used when writing a DTD source with not normalized attributes.
   */
  private boolean preserveNotNormalizedAttributeValues;
  
  /**
   * DOM parser that can build DOM tree and preserve initial attributes order.
   * 
   * @param sortAttributes True if the attributes should be sorted in the DOM tree.
   * @param preserveNotNormalizedAttributeValues If true the not normalized attribute values are
   * saved as userdata into DOM tree elements.
   */
  public AttrOrderDomParser(boolean sortAttributes, boolean preserveNotNormalizedAttributeValues) {
    try {
      // Deferred expansion is turned off so that the current-element-node property gives a real
      // node in startElement, and so that the endCDATA override applies.
      setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
      // If setFeature throws, these assignments are skipped and both options stay false.
      this.sortAttributes = sortAttributes;
      this.preserveNotNormalizedAttributeValues = preserveNotNormalizedAttributeValues;
    } catch (SAXException ex) {
      logger.warn(ex.getMessage(), ex);
    }
  }
  
  /**
   * Start element.
   */
  @Override
  public void startElement(QName elementQName, XMLAttributes attrList, Augmentations augs)
      throws XNIException {
    // Super runs first so the element node exists before it is read back through the property.
    super.startElement(elementQName, attrList, augs);
    
    Node node = null;
    try{
      // The node stays null if the property cannot be read.
      node = (Node)getProperty("http://apache.org/xml/properties/dom/current-element-node");
    } catch (SAXException ex) {
      logger.warn(ex.getMessage(), ex);
    }
    
    int len = attrList.getLength(); 
    // Elements without attributes get no user data at all.
    if (len != 0) {
      if (!sortAttributes) {
        //Save the initial attributes order. Will be needed to write the attributes again in the
        //same order
        String[] order = new String[len];
        for(int i = 0; i < len; i++){
          String qName = attrList.getQName(i);
          order[i] = qName;
        }
        
        // Without a node the order cannot be attached and is dropped.
        if(node != null){
          BasicXmlUtil.setAttributesOrderData(node, order);
          if(logger.isDebugEnabled()){
            logger.debug("Order for " + node.getNodeName() + " is : " + Arrays.asList(order));
          }
        }
      }
      
      if (preserveNotNormalizedAttributeValues) {
        // Each entry holds the qualified name and the raw value, in document order.
        String[][] nv = new String[len][2];
        for (int i = 0; i < len; i++){
          String qName = attrList.getQName(i);
          nv[i][0] = qName;
          // The cast assumes Xerces supplies its own XMLAttributesImpl.
          nv[i][1] = ((XMLAttributesImpl)attrList).getNonNormalizedValue(i);
        }
        BasicXmlUtil.setUserdata(node, NOT_NORMALIZED_VALUES, nv, null);
      }
    }
  }
  
  /**
   * Ensure CDATA node always gets created to keep PCDATA after CDATA section. Empty CDATA sections
   * will help in detecting the end of CDATA section (by the serializer) even if there are no
   * children i.e. the PCDATA text after ']]>' is not empty.
   * Note that this issue is not seen for CDATA sections without children but when they are
   * solely comprised from whitespaces (like line separators).
   * Override is used to mitigate a side effect of the optimizations found in Xerces.
   */
  @Override
  public void endCDATA(Augmentations augs) throws XNIException {
      // No CDATA node was built for this section, so an empty one is appended to mark where the
      // section ends for the serializer. The in-section flag is cleared here because super is not
      // called.
      if (!fDeferNodeExpansion && !fFilterReject && fCurrentCDATASection == null) {
          fInCDATASection = false;
          
          CDATASection cdataNode = fDocument.createCDATASection("");
          fCurrentNode.appendChild(cdataNode);
      } else {
        super.endCDATA(augs);
      }
  }
}
