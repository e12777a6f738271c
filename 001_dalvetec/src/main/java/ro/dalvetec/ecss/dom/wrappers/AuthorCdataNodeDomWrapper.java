package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * CDATA Section wrapper
 *
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class AuthorCdataNodeDomWrapper extends AuthorTextHolderNodeDomWrapper implements
    CDATASection {

  /**
   * Binding constructor.
   * 
   * @param owner The element for which this child is defined.
   * @param child The child.
   * @param index Node index.
   * @param serInfo Serialization flag. 
   */
  public AuthorCdataNodeDomWrapper(
      Node owner,
      AuthorNode child,
      int index,
      boolean serInfo) {
    // Binds to an existing Author node at the given index. The node kind is fixed by getNodeType
    // and getNodeName below.
    super(owner, child, index, serInfo);
  }
  
  /**
   * Convenience constructor.
   * 
   * @param owner Parent node.
   * @param data CDATA section's data.
   */
  public AuthorCdataNodeDomWrapper(Node owner, String data) {
    // createCDATASection on the document wrapper uses this to build a section from a plain string.
    super(owner, data);
  }


  /**
   * A CDATA section is a DOM leaf, so it always reports the shared empty list.
   */
  @Override
  public NodeList getChildNodes() {
    // no child
    return EMPTY_NODE_LIST;
  }
  
  @Override
  public short getNodeType() {
    return CDATA_SECTION_NODE;
  }

  @Override
  public String getNodeName() {
    return "#cdata";
  }

}
