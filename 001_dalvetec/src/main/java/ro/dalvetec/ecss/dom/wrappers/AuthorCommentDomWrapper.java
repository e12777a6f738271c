package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.Comment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Comment wrapper
 *
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class AuthorCommentDomWrapper extends AuthorTextHolderNodeDomWrapper implements
    Comment {

  /**
   * Binding constructor.
   * 
   * @param owner The element for which this child is defined.
   * @param child The child.
   * @param index Node index.
   * @param serInfo Serialization flag. 
   */
  public AuthorCommentDomWrapper(
      Node owner,
      AuthorNode child,
      int index,
      boolean serInfo) {
    super(owner, child, index, serInfo);
  }
  
  /**
   * Convenience constructor.
   * 
   * @param owner Parent node.
   * @param data Comment's data.
   */
  public AuthorCommentDomWrapper(Node owner, String data) {
    // createComment on the document wrapper uses this to build a comment from a plain string.
    super(owner, data);
  }


  /**
   * A comment is a DOM leaf, so it always reports the shared empty list.
   */
  @Override
  public NodeList getChildNodes() {
    // no child
    return EMPTY_NODE_LIST;
  }

  @Override
  public short getNodeType() {
    return COMMENT_NODE;
  }

  @Override
  public String getNodeName() {
    // Fixed DOM node name for comment nodes.
    return "#comment";
  }

}
