package ro.dalvetec.outline;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import ro.dalvetec.document.ChangedRange;
import ro.dalvetec.document.LineDocumentBase;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.outline.json.CommentItem;
import ro.dalvetec.outline.json.VirtualObjectItem;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * The live structure tree of a text document: the token items of its lines kept up to date on
 * each change, seen as a tree model whose root is the first element. Lines are 1 based and
 * columns 0 based in the lookups.
 */
public class LiveTreeModel extends DocumentTokenOutline implements javax.swing.tree.TreeModel {

  /** The tree model listeners. */
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

  /** The messages support. */
  private final Translator i18n;

  /** <code>true</code> to indent a new line like the line above it. */
  private boolean usePreviousLineIndent;

  /**
   * @param i18n The messages support.
   */
  public LiveTreeModel(Translator i18n) {
    this.i18n = i18n;
  }

  /**
   * Binds the tree to a document and parses it.
   *
   * @param document The document.
   * @param tokenMarker Its token marker.
   * @return <code>true</code> when the language has a structure parser.
   */
  public boolean init(LineDocumentBase document, TokenMarker tokenMarker) {
    return setDocument(document, tokenMarker);
  }

  /**
   * Updates the tree after a change and tells the listeners.
   *
   * @param evt The change, <code>null</code> for the whole document.
   * @return The range of changed lines.
   */
  public ChangedRange update(DocumentEvent evt) {
    return update(evt, true);
  }

  /**
   * Updates the tree after a change.
   *
   * @param evt The change, <code>null</code> for the whole document.
   * @param notifyListeners <code>false</code> to leave the tree model listeners untold.
   * @return The range of changed lines.
   */
  public ChangedRange update(DocumentEvent evt, boolean notifyListeners) {
    ChangedRange range = onChange(evt);
    ITokenItem root = getRoot();
    if (root != null && notifyListeners) {
      TreeModelEvent e = new TreeModelEvent(this, new TreePath(root));
      for (TreeModelListener l : listeners) {
        l.treeStructureChanged(e);
      }
    }
    return range;
  }

  /** @return The messages support. */
  public Translator getI18n() {
    return i18n;
  }

  /**
   * @return The root of the outline: the first element, or the value of a JSON document.
   */
  @Override
  public ITokenItem getRoot() {
    ITokenItem first = getFirstNode();
    if (first instanceof VirtualObjectItem || first instanceof CommentItem) {
      // JSON: the implicit object a JSON5 document is put in and the comments before the
      // document's value are no root; the value is.
      TokenItemIterator it = new TokenItemIterator(this, 0);
      while (it.hasNext()) {
        ITokenItem item = it.next();
        if (item.canBeNode() && !item.isIgnorable() && !(item instanceof VirtualObjectItem)
            && !(item instanceof CommentItem)) {
          return item;
        }
      }
    }
    return first;
  }

  /** @return The first element. */
  public ITokenItem getRootItem() {
    return getFirstNode();
  }

  @Override
  public ITokenItem getChild(Object parent, int index) {
    List<ITokenItem> children = getChildren((ITokenItem) parent);
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  @Override
  public int getChildCount(Object parent) {
    return getChildren((ITokenItem) parent).size();
  }

  @Override
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return getChildren((ITokenItem) parent).indexOf(child);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // The tree follows the text; it is not edited through the model.
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }

  /** @see DocumentTokenOutline#getChildren(ITokenItem) */
  public List<ITokenItem> getChildItems(ITokenItem parent) {
    return getChildren(parent);
  }

  /** @see DocumentTokenOutline#getChildren(ITokenItem) */
  public List<ITokenItem> getChildTokens(ITokenItem parent) {
    return getChildren(parent);
  }

  /** @see DocumentTokenOutline#findItemAt(int, int, boolean) */
  public ITokenItem findItem(int line, int col, boolean currentOnly) {
    return findItemAt(line, col, currentOnly);
  }

  /** @see DocumentTokenOutline#findItemAt(int, int, boolean) */
  public ITokenItem getTokenItemAt(int line, int col, boolean currentOnly) {
    return findItemAt(line, col, currentOnly);
  }

  /** @see DocumentTokenOutline#findItemAt(int, int, boolean) */
  public ITokenItem getTokenItemAt(int line, int col) {
    return findItemAt(line, col, false);
  }

  /** @see DocumentTokenOutline#findItemAt(int, int, boolean) */
  public ITokenItem getTokenItem(int line, int col) {
    return findItemAt(line, col, false);
  }

  /** @see DocumentTokenOutline#findItemAt(int, int, boolean) */
  public ITokenItem getItemAt(int line, int col, boolean currentOnly) {
    return findItemAt(line, col, currentOnly);
  }

  /** @see DocumentTokenOutline#findItemAt(int, int, boolean) */
  public ITokenItem findTokenItem(int line, int col, boolean currentOnly) {
    return findItemAt(line, col, currentOnly);
  }

  /** @see DocumentTokenOutline#findItemAt(int, int, boolean) */
  public ITokenItem getStartTokenItem(int line, int col, boolean currentOnly) {
    return findItemAt(line, col, currentOnly);
  }

  /** @see DocumentTokenOutline#findItemAt(int, int, boolean) */
  public ITokenItem getTokenAt(int line, int col, boolean currentOnly) {
    return findItemAt(line, col, currentOnly);
  }

  /** @see DocumentTokenOutline#findItemAt(int, int, boolean) */
  public ITokenItem getTokenAt(int line, int col) {
    return findItemAt(line, col, false);
  }

  /** @see DocumentTokenOutline#getItemAtOrAfter(int, int, boolean, boolean) */
  public ITokenItem findItemAt(int line, int col, boolean finalSelection, boolean exactStart) {
    return getItemAtOrAfter(line, col, finalSelection, exactStart);
  }

  /** @see DocumentTokenOutline#getItemAtOrAfter(int, int, boolean, boolean) */
  public ITokenItem findTokenAt(int line, int col, boolean finalSelection, boolean exactStart) {
    return getItemAtOrAfter(line, col, finalSelection, exactStart);
  }

  /** @see DocumentTokenOutline#getItemAtOrAfter(int, int, boolean, boolean) */
  public ITokenItem findItemAtPosition(int line, int col, boolean finalSelection, boolean exactStart) {
    return getItemAtOrAfter(line, col, finalSelection, exactStart);
  }

  /** @see DocumentTokenOutline#getItemAtOrAfter(int, int, boolean, boolean) */
  public ITokenItem getItemAt(int line, int col, boolean finalSelection, boolean exactStart) {
    return getItemAtOrAfter(line, col, finalSelection, exactStart);
  }

  /** @see DocumentTokenOutline#getItemAtOrAfter(int, int, boolean, boolean) */
  public ITokenItem findTokenItem(int line, int col, boolean finalSelection, boolean exactStart) {
    return getItemAtOrAfter(line, col, finalSelection, exactStart);
  }

  /** @see DocumentTokenOutline#getFirstItemOnLine(int) */
  public ITokenItem getItemAtLine(int line) {
    return getFirstItemOnLine(line);
  }

  /** @see DocumentTokenOutline#getPath(ITokenItem) */
  public ITokenItem[] getAncestors(ITokenItem item) {
    return getPath(item);
  }

  /** @see DocumentTokenOutline#countSiblings(ITokenItem, ITokenItem, boolean, boolean) */
  public int getChildOffset(ITokenItem parent, ITokenItem child, boolean sameName, boolean grouped) {
    return countSiblings(parent, child, sameName, grouped);
  }

  /** @see DocumentTokenOutline#countSiblings(ITokenItem, ITokenItem, boolean, boolean) */
  public int getSiblingIndex(ITokenItem parent, ITokenItem child, boolean sameName, boolean grouped) {
    return countSiblings(parent, child, sameName, grouped);
  }

  /** @return The document. */
  public LineDocumentBase getLineDocument() {
    return getDocument();
  }

  /** @return The number of lines of the tree. */
  public int getLastLine() {
    return getLineCount();
  }

  /**
   * @param item An item.
   * @return The item that holds it, or <code>null</code>.
   */
  public ITokenItem findEnclosingItem(ITokenItem item) {
    return item != null ? item.getParent() : null;
  }

  /**
   * @param item An element's start or end item.
   * @return Its start item.
   */
  public ITokenItem getStartTag(ITokenItem item) {
    if (item == null || item.isStart() || item.getMatchingTokenItem() == null) {
      return item;
    }
    return item.getMatchingTokenItem();
  }

  /**
   * @param item An element's start item.
   * @return Its end item, or <code>null</code> for an empty element.
   */
  public ITokenItem getTagCloseTokenItem(ITokenItem item) {
    if (item instanceof CollectionTokenItem) {
      return ((CollectionTokenItem) item).getEndItem();
    }
    return item != null && item.isStart() ? item.getMatchingTokenItem() : null;
  }

  /**
   * @return <code>true</code> if a new line is indented like the line above it rather than by
   * the depth of its item in the tree.
   */
  public boolean usePreviousLineIndent() {
    return usePreviousLineIndent;
  }

  /**
   * @param usePreviousLineIndent <code>true</code> to indent a new line like the line above it
   * rather than by the depth of its item in the tree.
   */
  public void setUsePreviousLineIndent(boolean usePreviousLineIndent) {
    this.usePreviousLineIndent = usePreviousLineIndent;
  }

  /** @see #getRootItem() */
  public ITokenItem getRootToken() {
    return getRootItem();
  }

  /** @see #getTagCloseTokenItem(ITokenItem) */
  public ITokenItem getEndTokenItem(ITokenItem item) {
    return getTagCloseTokenItem(item);
  }

  /** @see #getStartTag(ITokenItem) */
  public ITokenItem findStartTag(ITokenItem item) {
    return getStartTag(item);
  }

  /** @see DocumentTokenOutline#getFirstItemOnLine(int) */
  public ITokenItem getTokenItemOnLine(int line) {
    return getFirstItemOnLine(line);
  }

  /**
   * @param line A 0 based line.
   * @return The items of the line, empty for a line outside the outline.
   */
  public TokenItemList getTokenItemsOnLine(int line) {
    return line >= 0 && line < getLineCount() ? getLine2(line) : new TokenItemList();
  }

  /** @see #getTokenItemsOnLine(int) */
  public TokenItemList getItemsOnLine(int line) {
    return getTokenItemsOnLine(line);
  }

  /** @see DocumentTokenOutline#getItemBefore(int, int) */
  public ITokenItem findTokenItemBefore(int line, int col) {
    return getItemBefore(line, col);
  }

  /** @see DocumentTokenOutline#getNextItem(ITokenItem) */
  public ITokenItem getNextTokenItem(ITokenItem item) {
    return getNextItem(item);
  }

  /** @see DocumentTokenOutline#getChildren(ITokenItem) */
  public ITokenItem[] getChildArray(ITokenItem parent) {
    return getChildren(parent).toArray(new ITokenItem[0]);
  }

  /** @see DocumentTokenOutline#countSiblings(ITokenItem, ITokenItem, boolean, boolean) */
  public int findChildIndex(ITokenItem parent, ITokenItem child, boolean sameName, boolean grouped) {
    return countSiblings(parent, child, sameName, grouped);
  }

  /**
   * @return The item of the document type declaration, among the items before and after the
   *         root element, or <code>null</code> when the document has none or the token maker gives
   *         it no item.
   */
  public ITokenItem getDoctypeItem() {
    ITokenItem root = getRoot();
    if (root != null) {
      for (ITokenItem child : getChildItems(root)) {
        if (child instanceof ro.dalvetec.outline.xml.DoctypeTokenItem) {
          return child;
        }
      }
    }
    return null;
  }
}
