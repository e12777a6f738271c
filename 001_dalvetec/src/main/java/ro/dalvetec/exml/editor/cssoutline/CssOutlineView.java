package ro.dalvetec.exml.editor.cssoutline;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.labels.ContenCompletionLabelProviderHelper;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.outline.OutlineViewBase;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.ContextMenu;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.TreeCellRendererBase;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.SimpleAction;
import ro.dalvetec.ui.application.menu.MenuItemFactory;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * A CSS outline view.
 */
public class CssOutlineView extends OutlineViewBase {
	
  /**
   * Invisible icon.
   */
  private static final ImageIcon emptyIcon = Icons.getIcon("/images/node-customizer/EmptyIcon16.png");

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CssOutlineView.class.getName());
  
  /**
   * Action to apply unsorted method.
   */
  private SimpleAction unsortedAction;

  /**
   * Action to apply selector sort method.
   */
  private SimpleAction selectorAction;
  
  /**
   * Action to apply sort method for element name.
   */
  private SimpleAction elementNameAction;

  /**
   * The class icon.
   */
  private static final ImageIcon classIcon = Icons.getIcon("/images/node-customizer/CssClass16.png");
  
  /**
   * The id icon.
   */
  private static final ImageIcon idIcon = Icons.getIcon("/images/node-customizer/CssId16.png");
  
  /**
   * The media icon.
   */
  private static final ImageIcon mediaIcon = Icons.getIcon("/images/node-customizer/CssMedia16.png");
  
  /**
   * The element icon.
   */
  private static final ImageIcon elementIcon = Icons.getIcon("/images/node-customizer/CssElement16.png");
  
  /**
   * The "Others"  At rules icon.
   */
  private static final ImageIcon atRuleIcon = Icons.getIcon("/images/node-customizer/CSSAtRule16.png");

  /**
   * Constructor.
   *   
   * @param pageTextEditor the PageTextEditor
   */
  public CssOutlineView(PageTextEditor pageTextEditor) {
    super(pageTextEditor, false);
  }
  
  /**
   * Selects the rule in the editor.
   * 
   * @param treePath Tree path.
   */
  @Override
  protected void selectNodeInEditor(TreePath treePath) {
    Object selectedNode = treePath.getLastPathComponent();
    if (selectedNode instanceof CssOutlineNode) {
      try {
        JTextComponent wap = pageEditor.getTextEditor().getActiveComponent();
        CssOutlineNode descriptorNode = (CssOutlineNode) selectedNode;
        
        int beginOffset = 0;
        int endOffset = 0;
        // Transform to offset in document.
        int startLine = descriptorNode.getStartLine();
        int startColumn = descriptorNode.getStartColumn();
        try {
          // Node lines are zero-based while getOffsetOfLineStart takes a one-based line, hence the
          // +1. For example, start line 0 and column 4 give the offset of line 1's start plus 4.
          beginOffset = pageEditor.getDocumentModel().getOffsetOfLineStart(startLine + 1) + startColumn;
          endOffset = pageEditor.getDocumentModel().getOffsetOfLineStart(descriptorNode.getEndLine() + 1) 
              + descriptorNode.getEndColumn();
        } catch (BadLocationException e) {
          if(logger.isDebugEnabled()){
            logger.debug(e.getMessage(), e);
          }
        }
        // An end offset of 0 means the lookup above failed, so the end is derived from the begin
        // offset and the node length. A begin of 10 and a length of 7 give an end of 17.
        if (endOffset == 0) {
          endOffset = beginOffset + descriptorNode.getLength();
        }
        // The caret is set at the end and then moved to the beginning, so the whole rule is
        // selected and the caret ends up at its start.
        wap.setCaretPosition(endOffset);
        wap.moveCaretPosition(beginOffset);
        // The selection is pushed to the system selection clipboard after it is made.
        ClipboardUtil.updateSystemSelection(wap);
      } catch(IllegalArgumentException e) {
        /*
         * Ignore the exception that occurs when the selection is made after
         * the document has changed.
         */
        if (logger.isDebugEnabled()) {
          // Stale line or column values can produce offsets past the end of the text, and the
          // caret calls then throw IllegalArgumentException.
          logger.debug("The selection is made after the document has changed. " + e, e);
        }
      }
    }
  }
  
  /**
   * Returns the text that is associated with a node.
   * 
   * @param value The value to get text from.
   * 
   * @return The text associated with the node.
   */
  @Override
  protected String getNodeText(Object value) {
    String text = null;
    if (value instanceof CssOutlineNode) {
      text = ((CssOutlineNode) value).getText();
    } else {
      text = String.valueOf(value);
    }
    return text;
  }

  /**
   * Create a custom cell renderer to display additional information for each node
   * 
   * @return The cell renderer
   */
  @Override
  protected TreeCellRenderer createCellRenderer() {
    return new TreeCellRendererBase() {
      @Override
      public Component getTreeCellRendererComponent(
          JTree tree,
          Object value,
          boolean sel,
          boolean expanded,
          boolean leaf,
          int row,
          boolean hasFocus) {
        
        JLabel label = 
          (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Disable html on the label.
        label.putClientProperty("html.disable", true);
        String nodeText = null;
        Icon icon = null;
        if (value instanceof CssOutlineNode) {
        	CssOutlineNode node = (CssOutlineNode) value;
        	nodeText = node.getText();
        	// Type 2 is what the model gives to property names. Types 0 and 1 are selectors and
        	// at-rules, and those get their icon from their first character.
        	if(node.getType() == 2) {
        		// Property nodes take the content completion icon.
        		icon = ContenCompletionLabelProviderHelper.getIcon(nodeText);
        	} else if(nodeText.startsWith(".")) {
        		icon = classIcon;
        	} else if(nodeText.startsWith("#")) {
        		icon = idIcon;
        	} else if(nodeText.startsWith("@")){
        		if(nodeText.startsWith("@media")) {
        			icon = mediaIcon;
        		} else {
        			icon = atRuleIcon;
        		}
        	} else {
        	  icon = elementIcon;
        	}

        	// The completion helper may have no icon for a property name. The empty icon keeps the
        	// label text aligned with the other rows.
        	if(icon == null) {
        		icon = emptyIcon;
        	}
        	label.setIcon(icon);
        } else {
          nodeText = String.valueOf(value);
          label.setIcon(emptyIcon);
        }
        
        // Set the tooltip text
        label.setToolTipText(nodeText);
        
        // Colors are reset only when the row is unselected, so the selection colors from the base
        // renderer stay in place.
        if (!sel) {
          // Keep the default colors
          label.setForeground(UIManager.getColor("Tree.textForeground"));
          label.setBackground(UIManager.getColor("Tree.textBackground"));
        }

        // The '@' is cut only from the displayed text. The tooltip set above still shows the full
        // text.
        if(nodeText.startsWith("@")) {
          // Import, charset and namespace rules have no block, so they are drawn in the inactive
          // text color.
          if(!sel &&
              (nodeText.startsWith("@import") || 
               nodeText.startsWith("@charset") || 
               nodeText.startsWith("@namespace"))) {
            // Special colors for import, charset, namespace.
            label.setForeground(ColorUtil.toColor(ThemeManager.getInstance().getInactiveTextColor()));
          }
          // Remove the '@' at the beginning of the text
          nodeText = nodeText.substring(1);
        } 
        
        label.setText(nodeText);
        return label;
      }
    };
  }
  
  /**
   * Create the tree model.
   *  
   * @param provider The outline model provider.
   * 
   * @return the TreeModel created for this provider.
   */
  @Override
  protected TreeModel createTreeModel(OutlineModelProvider provider) {
    return new CssOutlineTreeModel((CssOutlineModel) provider);
  }
  
  /**
   * Add sub menu for sorting the nodes.
   */
  @Override
  protected void buildSortMenu(ContextMenu menu) {
    super.buildSortMenu(menu);
    unsortedAction = new SimpleAction(messages.getString("Unsorted"), null, "Unsorted") {
      {
        setMenuItemType(BaseAction.MenuItemType.MENU_ITEM_TYPE_RADIO);
      }
      @Override
      protected void performAction(ActionEvent e) {
        applySortMethod(CssOutlineModel.SORT_UNSORTED);
      }
      
    };
    selectorAction = new SimpleAction(messages.getString("Selector"), null, "Selector") {
      {
        setMenuItemType(BaseAction.MenuItemType.MENU_ITEM_TYPE_RADIO);
      }
      @Override
      protected void performAction(ActionEvent e) {
        applySortMethod(CssOutlineModel.SORT_BY_SELECTOR);
      }
      
    };
    elementNameAction = new SimpleAction(messages.getString("Element_name"), null, "Element_name") {
      {
        setMenuItemType(BaseAction.MenuItemType.MENU_ITEM_TYPE_RADIO);
      }

      @Override
      protected void performAction(ActionEvent e) {
        applySortMethod(CssOutlineModel.SORT_BY_ELEMENT);
      }
    };
    menu.addSeparator();
    ButtonGroup bg = new ButtonGroup();

    JMenuItem unsortedMenuItem = MenuItemFactory.createMenuItem(unsortedAction);
    bg.add(unsortedMenuItem);
    menu.addMenuItem(unsortedMenuItem);

    JMenuItem selectorMenuItem = MenuItemFactory.createMenuItem(selectorAction);
    bg.add(selectorMenuItem);
    menu.addMenuItem(selectorMenuItem);
    
    JMenuItem elementMenuItem = MenuItemFactory.createMenuItem(elementNameAction);
    bg.add(elementMenuItem);
    menu.addMenuItem(elementMenuItem);
  }
  
  /**
   * Apply sort method.
   * 
   * @param sortMethod Sort method.
   */
  private void applySortMethod(int sortMethod){
    // The selection path is saved before the model is replaced, because setModel clears the
    // selection.
    TreePath selPath = tree.getSelectionPath();
    // Set the new sort method.
    Options.getInstance().setIntegerProperty("css.selectors.sort.method", sortMethod);
    
    // First sort the nodes.
    ((CssOutlineModel)modelProvider).sortNodes();
    
    // Reset the tree model.
    tree.setModel(createTreeModel(modelProvider));
    // The saved path holds node objects, not indexes. It can be selected again because sorting
    // reorders the list but keeps the same nodes.
    if(selPath != null) {
      tree.clearSelection();
      tree.setSelectionPath(selPath);
      tree.scrollPathToVisible(selPath);
    }
  }

  /**
   * Create a model provider for the given DOM descriptor.
   * 
   * @param descriptor The descriptor
   * 
   * @return The outline model provider for the given descriptor
   */
  @Override
  protected OutlineModelProvider createModelProvider(Descriptor descriptor) {
    return new CssOutlineModel(descriptor);
  }

  /**
   * Select the node corresponding to the associated editor's caret position.
   */
  @Override
  protected void selectCaretNode() {
    // Determine where the caret is
    Object node = null;
    node = findNodeAtOffset(tree.getModel().getRoot(), pageEditor.getCaretOffset());
    // A null node gives a path that holds only the root. That path is not used, because of the
    // check below.
    Object[] pathForA = getPathToNode((CssOutlineNode) node);
    
    // Select the corresponding node
    if (node != null) {
      TreePath path = new TreePath(pathForA);
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
      // Expand it if necessary
      tree.expandPath(path);
    }
  }
  
  /**
   * Finds the node off the caret position.
   * 
   * @param node           The node where search must be made.
   * @param caretPosition  The caret position.
   * 
   * @return The node found at the given offset.
   */
  public CssOutlineNode findNodeAtOffset(Object node, int caretPosition) {
    // Non-outline values, such as a plain root object, end the recursion here.
    if (!(node instanceof CssOutlineNode)){
      return null;
    }
    CssOutlineNode descrElem = (CssOutlineNode)node;
    CssOutlineNode found = null;
    int beginOffset = 0;
    // If not set, the end offset is computed from the begin offset and the length. 
    int endOffset = -1;
    try {
      beginOffset = pageEditor.getDocumentModel().getOffsetOfLineStart(descrElem.getStartLine() + 1) + descrElem.getStartColumn();
      endOffset = pageEditor.getDocumentModel().getOffsetOfLineStart(descrElem.getEndLine() + 1) + descrElem.getEndColumn();
    } catch (BadLocationException e) {
      if(logger.isDebugEnabled()){
        logger.debug(e.getMessage(), e);
      }
    }
    if (endOffset == -1) {
      endOffset = beginOffset + descrElem.getLength();
    }
    // Without an outline model nothing can be searched, and the method returns null.
    if(((CssOutlineTreeModel) tree.getModel()).getOutlineModel() != null) {
      List nodesToSearchIn = ((CssOutlineTreeModel) tree.getModel()).getOutlineModel().getNodes(false);
      // The caret position must be within this nodes' bounds
      if (node == tree.getModel().getRoot() 
          || (beginOffset <= caretPosition && caretPosition <= endOffset)) {
        
        // Search for the child node which contains the caret offset
        int childCnt = tree.getModel().getChildCount(descrElem);
        for (int i = 0; i < childCnt; i++) {
          Object child = null;
          // Top-level children are taken from the unsorted list. That list is in document order,
          // which the early break below depends on, whatever sort the tree shows.
          if (node == tree.getModel().getRoot() && nodesToSearchIn.size() > 0){
            child = nodesToSearchIn.get(i);
          } else {
            child = tree.getModel().getChild(descrElem, i);
          }
          // If it does contain it we keep it in the 'found' node variable
          int chStartOffset = Integer.MAX_VALUE;
          try{
            if (child instanceof CssOutlineNode){
              chStartOffset = pageEditor.getDocumentModel().getOffsetOfLineStart(((CssOutlineNode)child).getStartLine() + 1) 
                  + ((CssOutlineNode)child).getStartColumn();
            }
          } catch (BadLocationException e) {
            if(logger.isDebugEnabled()){
              logger.debug(e.getMessage(), e);
            }
          }
          // Stop at the first child which begins after the caret position.
          if (caretPosition < chStartOffset){
            break;
          }
          CssOutlineNode foundSrv = findNodeAtOffset(child, caretPosition);
          if (foundSrv != null) {
            found = foundSrv;
            // A leaf match is final. A match that has children is kept only if the caret lies
            // within this child's start plus its length; otherwise the search moves on to later
            // children.
            if (tree.getModel().getChildCount(child) == 0) {
              // There are no children.
              break;
            } else {
              if (child instanceof CssOutlineNode) {
                // If the child node is an element from the list it must contain the content offset.
                if(caretPosition < chStartOffset || caretPosition > chStartOffset + ((CssOutlineNode) child).getLength()) {
                  continue;
                }
              }
            }
            break;
          }
        }
        // The root is never returned as a match. A non-root node that holds the caret, but none of
        // whose children do, becomes the match.
        if (found == null && node != tree.getModel().getRoot()) {
          // If the child contains the caret but no other child node 
          // then select it.
          found = descrElem;
        }
        return found;
      }
    }    
    return null;
  }
  
  /**
   * Get the path to the root for the given node.
   * Used to select the corresponding node in the tree.
   * 
   * @param node The node
   * 
   * @return The path, as an array of nodes
   */
  public Object[] getPathToNode(CssOutlineNode node) {
    // The path is built from the node up to the root, so each parent is added at the front.
    LinkedList<Object> pathForA = new LinkedList<Object>();

    // Add all the nodes from the node to the root note (first node without parent)
    CssOutlineNode n = node;
    while (n != null) {
      pathForA.addFirst(n);
      n = n.getParent();
    }
    // Add the actual root; we omitted it from the upper loop.
    pathForA.addFirst(tree.getModel().getRoot());
    // The array type is CssOutlineNode[], so the value returned by getRoot() must be a
    // CssOutlineNode or an ArrayStoreException is thrown.
    return pathForA.toArray(new CssOutlineNode[pathForA.size()]);
  }

  /**
   * Selects the radio button of the current sort method.
   */
  @Override
  protected void syncSortMenuSelection() {
    // An unknown stored value selects no radio item.
    switch (Options.getInstance().getIntegerProperty("css.selectors.sort.method")) {
      case CssOutlineModel.SORT_UNSORTED:
        unsortedAction.setSelected(true);
        break;
      case CssOutlineModel.SORT_BY_SELECTOR:
        selectorAction.setSelected(true);
        break;
      case CssOutlineModel.SORT_BY_ELEMENT:
        elementNameAction.setSelected(true);
        break;
    }
    super.syncSortMenuSelection();
  }

}
