/*
 * Leaf node for a document item. It is complete from construction, gets no pending placeholder,
 * and counts as checked out whenever the item names a check-out user.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;
import java.util.Objects;

import ro.dalvetec.fsv.sharepoint.api.entity.ExtendedResourceItem;

public class DocumentNode extends ResourceNode
{

  public DocumentNode(Node2 parent, ExtendedResourceItem item, URL url, String name, FieldSelection selection)
  {
    super(parent, item, url, name, selection);
    setState(NodeState.COMPLETE);
  }

  public NodeType getType()
  {
    return NodeType.DOCUMENT;
  }

  @Override
  protected boolean needsPlaceholder()
  {
    return false;
  }

  @Override
  public boolean isCheckedOut()
  {
    return Objects.nonNull(item.getCheckOutUser());
  }
}
