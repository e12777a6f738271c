package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;

/**
 * Base class for all nodes. Keeps track of parent and children.
 */
public abstract class BaseNode implements Node2
{
  /** Translation helper. */
  protected static final Translator messages = I18nSupport.getTranslator();

  private static final Logger log = LoggerFactory.getLogger(BaseNode.class.getName());

  /** This node's parent, if any. */
  private Node2 parent = null;

  /**
   * The children of this node if the node type supports children and any have been loaded.
   */
  protected List<Node2> children = new ArrayList<Node2>();

  private NodeState state = NodeState.INCOMPLETE;

  /**
   * addPlaceholder runs here, before any subclass constructor body, so needsPlaceholder overrides
   * must not depend on subclass fields.
   */
  public BaseNode(Node2 parent)
  {
    this.parent = parent;
    addPlaceholder();
  }

  /**
   * Get the parent of this node
   */
  public Node2 getParent()
  {
    return parent;
  }

  /**
   * Get the path of nodes leading to this node
   */
  public List<Node2> getPath()
  {
    // Recursion through the parents builds the list root first; for example, root, list, folder
    // gives [root, list, folder].
    List<Node2> path = new ArrayList<Node2>(1);
    if (parent != null)
    {
      path.addAll(parent.getPath());
    }
    path.add(this);
    return path;
  }

  public int getChildCount()
  {
    return children.size();
  }

  public Node2 getChild(int index)
  {
    if (index >= 0 && index < children.size())
    {
      return children.get(index);
    }
    else
    {
      // An index out of range is logged and returns null instead of throwing.
      log.warn("Invalid child index '" + index + "' for node '" + getName() + "' -- children size is '"
          + children.size() + "'");
      return null;
    }
  }

  public int indexOfChild(Node2 child)
  {
    return children.indexOf(child);
  }

  public List<Node2> getChildren()
  {
    return children;
  }

  public void setChildren(List<Node2> children)
  {
    if (children == null)
    {
      children = new ArrayList<Node2>();
    }
    else
    {
      // Old children lose their parent link. New children are not relinked, so they must already
      // have this node as their parent.
      for (Node2 child : this.children)
      {
        child.detachParent();
      }
    }

    this.children = children;
  }

  /**
   * Unlink the node from its parent.
   */
  public void detachParent()
  {
    parent = null;
  }

  public void addChildren(List<Node2> children)
  {
    if (children != null)
    {
      // Appends the children as given; their parent links are left to the caller.
      this.children.addAll(children);
    }
  }

  public boolean removeChild(Node2 child)
  {
    if (children != null)
    {
      boolean result = children.remove(child);
      if (result)
      {
        // Only a child that was actually removed is unlinked.
        child.detachParent();
      }

      return result;
    }

    return false;
  }

  public void setState(NodeState state)
  {
    this.state = state;
  }

  public NodeState getState()
  {
    return state;
  }

  /**
   * <p>
   * Adds the placeholder node, if appropriate.
   * </p>
   */
  protected void addPlaceholder()
  {
    // Adds the pending message child only while the node is INCOMPLETE, so a call after loading
    // adds nothing.
    if (state == NodeState.INCOMPLETE && needsPlaceholder())
    {
      children.add(new MessageNode(messages.getString("Pending") + "...", false, this));
    }
  }

  /**
   * <p>
   * Returns true if this node type needs a placeholder child while the true contents are pending.
   * </p>
   * 
   * @return true if placeholders are needed, false otherwise.
   */
  protected boolean needsPlaceholder()
  {
    return true;
  }

  public String toString()
  {
    StringBuilder msg = new StringBuilder();

    msg.append("Node {name = ");
    msg.append(getName());
    msg.append(", type=");
    msg.append(getType());
    msg.append(", state=");
    msg.append(state);
    msg.append(", class=");
    msg.append(getClass());
    msg.append("}");

    return msg.toString();
  }
  
}
