package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.conditions.ConditionsFilter;
import ro.dalvetec.ecss.dita.DitaBatchControl;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.DitaUrlUtil;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentHolderNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The MapTreeModel for the serialization of the DITA map file to an outline tree.
 */
public class MapTreeModel implements TreeNodeSource {

  /**
   * The list of listeners.
   */
  protected EventListenerList listeners = new EventListenerList();

  /**
   * The author component that controls the displayed document.
   */
  private AuthorComponent2 authorComponent;

  /**
   * The filter for elements.
   */
  private ConditionsFilter conditionFilter;

  /**
   * Constructor.
   * 
   * @param authorComponent The author component that controls the displayed document.
   * @param filter The elements filter.
   */
  public MapTreeModel(AuthorComponent2 authorComponent, ConditionsFilter filter) {
    this.authorComponent = authorComponent;
    this.conditionFilter = filter;
  }

  /**
   * Returns the root.
   *
   * @return The root of the tree or null if there isn't any loaded DITAMAP document.
   */
  @Override
  public Object getRoot() {
    Object root = null;
    // Without a controller there is no loaded document, so the tree has no root.
    if (authorComponent.getController() != null) {
      root = authorComponent.getController().getDocument();
    }
    return root;
  }
  
  /**
   * Returns the children of the specified object.
   *
   * @param parent A node in the tree.
   *
   * @return The attached children of the specified node. Returns an empty list if there are no children.
   */
  @Override
  public List getChildren(Object parent) {
    return getChildren(parent, true);
  }

  /**
   * Collect the non-filtered children depending on the filtering state.
   *
   * @param parent The parent node.
   * @param filter Use the filter.
   * @return The list of children.
   */
  @Override
  public List getChildren(Object parent, boolean filter) {
    return collectChildren(parent, filter, true, true);
  }

  /**
   * Collect the non-filtered children depending on the filtering state.
   *
   * @param parent The parent node.
   * @param filter Use the filter.
   * @param addReltable Add the reltable to the map/topicref children.
   * @param addReltableHeader Add the reltable header children.
   * @return The list of children.
   */
  public List collectChildren(Object parent, boolean filter, boolean addReltable, boolean addReltableHeader) {
    // -1 and a null searched object mean every visible child is collected.
    return collectChildNodes(parent, filter, -1, null, addReltable, addReltableHeader);
  }

  /**
   * Determines whether the node is a structural node.
   *
   * @param node The tree node.
   *
   * @return <code>true</code> if the node is a structural node.
   */
  public boolean isStructuralNode(AuthorNode node) {
    // Non-element nodes are never structural.
    if (node instanceof AuthorElement) {
      return matchesFilter((AuthorElement)node, true, true, true);
    }
    return false;
  }

  /**
   * Checks if the given element is structural relative to filters.
   *
   * @param element The element.
   * @param filter Use filter.
   * @param addReltable Add reltable elements.
   * @param addReltableHeader Add reltable relheader children.
   *
   * @return <code>true</code> if the element is a structural element.
   */
  private boolean matchesFilter(AuthorElement element, boolean filter, boolean addReltable, boolean addReltableHeader) {
    AttrValue classVal = element.getAttribute("class");
    if (classVal != null) {
      String classValue = classVal.getValue();
      // A false filter flag or a missing conditions filter accepts every element whose class
      // matches.
      if (classValue.contains(" map/map ")
          || classValue.contains(" map/topicref ")
          || classValue.contains(" map/navref ")
          || classValue.contains(" map/reltable ")
          || addReltableHeader && isRelationshipHeaderClass(classValue)) {
        // It is a valid element.
        if (!filter
            || conditionFilter == null
            || conditionFilter.accept(element)) {
          // It is enabled relative to the filter (if the user requested a filter check).
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Collect the non-filtered children depending on the filtering state.
   *
   * @param parent The parent node.
   * @param filter Use the filter.
   * @param searchCount The searched count or -1 for 'count all'.
   * @param searchedObject If != null, stop the search when this object is found.
   * @param addReltable Add the reltable to the map/topicref children.
   * @param addReltableHeader Add the reltable header children.
   * @return The collected children.
   */
  private List collectChildNodes(Object parent,
      boolean filter,
      int searchCount,
      Object searchedObject,
      boolean addReltable,
      boolean addReltableHeader) {
    // A parent that is not a ContainerNode yields null, not an empty list.
    List childrenList = null;
    if (parent instanceof ContainerNode) {
      List allChildren = ((ContainerNode)parent).getContentNodes();

      boolean isMap = false;
      if (addReltable && parent instanceof AuthorElement) {
        isMap = DitaElementUtil.getResourceKind((AuthorNode)parent) == DitaUrlUtil.ResourceKind.DITA_MAP_RESOURCE;
      }
      childrenList = new ArrayList(allChildren.size());
      int size = allChildren.size();
      for (int i = 0; i < size; i++) {
        // Every content node is expected to be a ContainerNode; the cast fails otherwise.
        ContainerNode node = (ContainerNode)allChildren.get(i);
        if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          // It is an element.
          if (matchesFilter((ElementNode)node, filter, addReltable, addReltableHeader)) {
            childrenList.add(node);
          }
        } else if (node.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
          // Referenced document node.
          List fragmentChildren = collectChildNodes(node, filter, searchCount >= 0 ? searchCount - childrenList.size() + 1 : searchCount, searchedObject, addReltable, addReltableHeader);
          // Children of a type-7 node are flattened into this level, with the nested search count
          // reduced by what is already collected. For example, with index 3 sought and 2 children
          // held, the nested call gets 3 - 2 + 1 = 2 and stops after 3 matches, which is enough.
          if (fragmentChildren != null) {
            // A referenced map has only one child namely the root map. We should ignore the root map and
            // display only the sub-maps!
            if (isMap && fragmentChildren.size() == 1) {
              fragmentChildren = collectChildNodes(fragmentChildren.get(0), filter, searchCount >= 0 ? searchCount - childrenList.size() + 1 : searchCount, searchedObject, addReltable, addReltableHeader);
            }
            childrenList.addAll(fragmentChildren);
          }
        }

        // Stops once searchCount + 1 children are held, so the sought index exists. With
        // searchedObject, the match is added before stopping.
        if (searchCount >= 0 && childrenList.size() > searchCount) {
          // We have found our search elements.
          break;
        } else if (searchedObject != null && searchedObject.equals(node)) {
          // You have found the searched object.
          break;
        }
      }
    }
    return childrenList;
  }

  /**
   * Check if the given class string represents a reltable's header child element.
   * 
   * @param classValue The class value.
   *
   * @return <code>true</code> the given class string represents a reltable's header child element.
   */
  private static boolean isRelationshipHeaderClass(String classValue) {
    return classValue.contains(" map/relheader ")
        || classValue.contains(" map/relcolspec ")
        || classValue.contains(" map/relrow ")
        || classValue.contains(" map/relcell ");
  }

  /**
   * Returns the parent of the specified object.
   *
   * @param child A node in the tree.
   *
   * @return The parent of the specified object.
   */
  @Override
  public Object getParentNode(Object child) {
    Object parentNode = null;
    if (child instanceof AuthorNode) {
      parentNode = ((AuthorNode)child).getParent();

      // Skip the root map nodes.
      if (parentNode instanceof AuthorNode && MapTreeUtil.isRootMapNode((AuthorNode)parentNode)) {
        // Recursion also skips consecutive root map nodes, so a root map node is never returned as
        // a parent.
        parentNode = getParentNode(parentNode);
      }
    }
    return parentNode;
  }

  /**
   * Returns the path to root.
   *
   * @param child A child for which to return the path to the root.
   *
   * @return The path to root.
   */
  @Override
  public Object[] getPathToRoot(Object child) {
    List path = new LinkedList();
    while (child != null) {
      // Prepending builds the path root first.
      path.add(0, child);
      child = getParentNode(child);
    }
    // Every node on the path must be a ContentHolderNode, or toArray throws ArrayStoreException.
    return path.toArray(new ContentHolderNode[path.size()]);
  }

  /**
   * Returns true if the node is a leaf.
   *
   * @param node A node in the tree to check for leaf status.
   *
   * @return <code>true</code> if the node is a leaf, <code>false</code> if the node has any non-filtered children.
   */
  @Override
  public boolean isLeaf(Object node) {
    // We are searching to find at least one visible child.
    return collectChildNodes((ContainerNode)node, true, 0, null, true, true).isEmpty();
  }

  /**
   * Returns the number of children for the specified parent.
   *
   * @param parent A node in the tree.
   *
   * @return Number of children for the specified parent.
   */
  @Override
  public int getChildCount(Object parent) {
    return getChildren(parent).size();
  }

  /**
   * Returns the specified child of the specified parent.
   *
   * @param parent Parent node in the tree.
   * @param index The index of the child to return.
   * @return The specified child of the specified parent.
   */
  @Override
  public Object getChild(Object parent, int index) {
    // Only index + 1 visible children are collected; if there are fewer, get throws
    // IndexOutOfBoundsException.
    return collectChildNodes(parent, true, index, null, true, true).get(index);
  }

  /**
   * Returns the index of the specified child for the parent.
   *
   * @param parent Parent node in the tree.
   * @param child The child.
   *
   * @return The index of the specified child for the parent.
   */
  @Override
  public int getIndexOfChild(Object parent, Object child) {
    // Collection stops at the child; the result is -1 when it is not a visible child of the
    // parent.
    return collectChildNodes(parent, true, -1 , child, true, true).indexOf(child);
  }

  /**
   * Adds a tree model listener.
   *
   * @param listener The listener.
   */
  @Override
  public void addTreeModelListener(TreeModelListener listener) {
    listeners.add(TreeModelListener.class, listener);
  }

  /**
   * Removes a tree model listener.
   *
   * @param listener The listener.
   */
  @Override
  public void removeTreeModelListener(TreeModelListener listener) {
    listeners.remove(TreeModelListener.class, listener);
  }

  /**
   * Informs the listeners about a changes into the tree.
   *
   * @param path The path to the node or nodes that have changed (the parent node).
   * @param newValue The changed node/data.
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // Only notifies listeners, and newValue is not stored. A one-node path fires a change with
    // null indices.
    if (path.getPathCount() <= 1) {
      // The root node. Invalidate all model.
      fireNodesChanged(this, path.getPath(), null, null);
    } else {
      TreePath parentPath = path.getParentPath();
      int index = getIndexOfChild(parentPath.getLastPathComponent(), path.getLastPathComponent());
      // No event is fired when the child is filtered out or not found.
      if (index >= 0) {
        fireNodesChanged(this, parentPath.getPath(), new int[] {index}, new Object[] {path.getLastPathComponent()});
      }
    }
  }

  /**
   * Fires a structural change of the specified node.
   * 
   * @param node The changed node.
   */
  public void fireNodeStructureChanged(Object node) {
    // The cast runs before the null check. Null passes the cast, but any other non-ContainerNode
    // throws ClassCastException.
    ContainerNode contentHolderNode = (ContainerNode)node;

    if (contentHolderNode != null) {
      // Invalidate all model.
      fireTreeStructureChanged(this, getPathToRoot(contentHolderNode), null, null);
    }
  }

  /**
   * Informs the listeners that nodes have been removed.
   *
   * @param source Event source.
   * @param path Path to the parent node.
   * @param childIndices The removed children indexes.
   * @param removedChildren The removed children.
   */
  public void fireNodesRemoved(
      Object source,
      Object[] path,
      int[] childIndices,
      Object[] removedChildren) {
    // Guaranteed to return a non-null array.
    Object[] listeners = this.listeners.getListenerList();

    // Process the listeners last to first, notifying those interested in the event.
    TreeModelEvent e = null;
    // The list holds (class, listener) pairs, so index i is the type and i + 1 the listener.
    for (int i = listeners.length-2; i >= 0; i -= 2) {
      if (listeners[i]==TreeModelListener.class) {
        if (e == null) {
          // Lazily create the event.
          e = new TreeModelEvent(source, path,
              childIndices, removedChildren);
        }

        ((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
      }
    }
  }

  /**
   * Used internally by the model to inform listeners of a node change.
   *
   * @param source Event source.
   * @param path Path of nodes to the changed element.
   * @param childInd The indices of changed/added/removed elements.
   * @param changedNodes The changed nodes.
   */
  protected void fireNodesChanged(Object source,
                                      Object[] path,
                                      int[] childInd,
                                      Object[] changedNodes) {
      // Guaranteed to return a non-null array
      Object[] listeners = this.listeners.getListenerList();
      // Process the listeners last to first, notifying those
      // that are interested in this event
      TreeModelEvent e = null;
      for (int i = listeners.length-2; i >= 0; i -= 2) {
          if (listeners[i]==TreeModelListener.class) {
              // Lazily create the event:
              if (e == null) {
                  e = new TreeModelEvent(source, path,
                                         childInd, changedNodes);
              }
              ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
          }
      }
  }

  /**
   * Used internally by the model to inform listeners of a insert change.
   *
   * @param source - Event source.
   * @param path Path of nodes to the changed element.
   * @param childInd Indices of inserted elements.
   * @param insertedNodes Inserted nodes.
   */
  protected void fireNodesInserted(Object source,
                                      Object[] path,
                                      int[] childInd,
                                      Object[] insertedNodes) {
      // Guaranteed to return a non-null array
      Object[] listeners = this.listeners.getListenerList();
      // Process the listeners last to first, notifying those
      // that are interested in this event
      TreeModelEvent e = null;
      for (int i = listeners.length-2; i >= 0; i -= 2) {
          if (listeners[i]==TreeModelListener.class) {
              // Lazily create the event:
              if (e == null) {
                  e = new TreeModelEvent(source, path,
                                         childInd, insertedNodes);
              }
              ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
          }
      }
  }

  /**
   * Used internally by the model to inform listeners of a structure change of a node.
   *
   * @param source Event source.
   * @param path Path of nodes to the changed element.
   * @param childInd The indices of changed/added/removed elements.
   * @param changedNodes The changed nodes.
   */
  public void fireTreeStructureChanged(Object source,
                                            Object[] path,
                                            int[] childInd,
                                            Object[] changedNodes) {
    // Guaranteed to return a non-null array
    Object[] listeners = this.listeners.getListenerList();
    // Process the listeners last to first, notifying those
    // that are interested in this event
    TreeModelEvent e = null;
    for (int i = listeners.length-2; i >= 0; i -= 2) {
      if (listeners[i]==TreeModelListener.class) {
        // Lazily create the event:
        if (e == null) {
          e = new TreeModelEvent(source, path,
                                 childInd, changedNodes);
        }
        ((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
      }
    }
  }

  /**
   * @return The author component associated with the model.
   */
  public AuthorComponent2 getAuthorComponent() {
    return authorComponent;
  }

  /**
   * Refresh the tree model.
   */
  public void refreshModel() {
    // endBatchMode is in finally so a failing listener cannot leave batch mode switched on.
    try {
      // Switch temporary to batch mode.
      DitaBatchControl.startBatchMode();

      // A path holding only the document marks the whole tree as changed.
      fireTreeStructureChanged(this, new Object[]{authorComponent.getController().getDocument()}, new int[0], new Object[0]);
    } finally {
      // Back to live update.
      DitaBatchControl.endBatchMode();
    }
  }

}
