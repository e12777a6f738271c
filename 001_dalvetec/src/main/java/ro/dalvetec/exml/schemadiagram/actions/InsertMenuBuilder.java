package ro.dalvetec.exml.schemadiagram.actions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ro.dalvetec.contentcompletion.CompositeCompletionHandler;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.outline.CaretHandler;
import ro.dalvetec.exml.schemadiagram.InsertElementAction;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.ui.PartitionUtil;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.menu.SubMenu;

/**
 * Utility class for inserting XML elements.
 */
public class InsertMenuBuilder {
  
  /**
   * Utility class.
   */
  private InsertMenuBuilder() {}
  
  /**
   * Populate the menu.
   * 
   * @param menu               The menu to populate.
   * @param anchorItem         The token where the cursor is.
   * @param ccEditor           Reference to the editor.
   */
  public static void populateMenu(PopupMenu menu, ITokenItem anchorItem, CCEditor ccEditor, CaretHandler caretHandler) {
    TokenMarkedDocument document = (TokenMarkedDocument) ccEditor.getDocument();
    LiveTreeModel treeModel = document.getLiveTreeModel();
    CCManager ccManager = ccEditor.getCCManager();
    // A composite handler is unwrapped to its primary manager. Only an XML completion processor
    // adds entries; with any other manager the menu is left unchanged.
    if (ccManager instanceof CompositeCompletionHandler) {
      ccManager = ((CompositeCompletionHandler)ccManager).getPrimary();
    }
    if (ccManager instanceof XmlContentCompletionProcessor) {
      Translator rb =I18nSupport.getTranslator();
      Map insertPositions = InsertPositions.getInsertPositions(
          document, anchorItem, 
          ((XmlContentCompletionProcessor)ccManager).getCompletionProvider());
      
      // Add the menu for children elements.
      String menuTitle = rb.getString("Append_child");
      // The child index equals the current child count, so the new child is expected to be the
      // last one.
      addInsertGroup(menu, insertPositions, 
          document, InsertPositions.CHILDREN_POSITION, 
          InsertPositions.CHILDREN_LIST,
          menuTitle, false, anchorItem, treeModel.getChildCount(anchorItem), caretHandler);
      
      ITokenItem parent = anchorItem.getParent();
      // The root has no parent, so it only gets the append-child group.
      if(parent != null) {
        // Count the sibling of selected anchorItem. Insertion point will be 
        // placed before the sibling with index siblingCount - 1. 
        
        // Add the menu for insert before.
        menuTitle = rb.getString("Insert_before");
        // For example, a count of 3 gives child index 2 for insert before and 3 for insert after,
        // both under the parent.
        int siblingItemCount = treeModel.countSiblings(parent, anchorItem, false, false);
        addInsertGroup(menu, insertPositions, 
            document, InsertPositions.INSERT_BEFORE_POSITION, 
            InsertPositions.INSERT_BEFORE_LIST,
            menuTitle, false, parent, siblingItemCount - 1, caretHandler);
        
        // Add the menu for insert after.
        // Count the sibling of selected anchorItem. Insertion point will be 
        // placed before the sibling with index siblingCount.
        menuTitle = rb.getString("Insert_after");
        addInsertGroup(menu, insertPositions, 
            document, InsertPositions.INSERT_AFTER_POSITION, 
            InsertPositions.INSERT_AFTER_LIST,
            menuTitle, true, parent, siblingItemCount, caretHandler);
      }
    }
  }
  
  /**
   * Add a menu group.
   * 
   * @param menu               The parent menu.
   * @param insertPositions    Insertion positions.
   * @param document           The document.
   * @param insertKey          The key of the position in the map.
   * @param listKey            The key of the list in the map.
   * @param menuName           The name of the group menu.
   * @param newlineBefore      Start the insertion on a new line.
   * @param anchor             The anchor where we must anchor the insertion.
   * @param childIndex         The index of the child under the achnor after 
   *                           insertion.
   */
  private static void addInsertGroup(PopupMenu menu, Map insertPositions, 
      TokenMarkedDocument document, String insertKey, String listKey,
      String menuName, boolean newlineBefore, ITokenItem anchor, int childIndex,
      CaretHandler caretHandler) {
    Integer offset = (Integer) insertPositions.get(insertKey);
    List elems = (List) insertPositions.get(listKey);
    
    // A group is skipped when its offset is missing or -1, when its list is null, or when the list
    // is empty.
    if(offset != null && elems != null && offset.intValue() != -1) {
      if (elems.isEmpty()) {
        // Empty so do nothing.
        return;
      }
      final SubMenu baseMenu = new SubMenu(menuName, null);
      menu.add(baseMenu);
 
      // Compute the tab string for indentation.
      String indent = "\n";
      String pathKey = document.computeTabString();
      
      // Add the elements to the menu. If there are too many of them
      // they will be grouped on levels of 20.
      Iterator partitionIterator = PartitionUtil.partition(elems, 20).iterator();
      SubMenu currentLevelMenu = baseMenu;
      while (partitionIterator.hasNext()) {
        List partition = (List) partitionIterator.next();
        Iterator partIterator = partition.iterator();
        // Add the items.
        while (partIterator.hasNext()) {
          CIElement currentElem = (CIElement) partIterator.next();
          // Every item keeps the offset computed when the menu was built. The document must not
          // change between building the menu and running an action.
          ElementInserter cci = new ElementInserter(
              document, currentElem, offset,
              newlineBefore, pathKey, indent, anchor, childIndex,
              caretHandler);
          InsertElementAction insertAction = new InsertElementAction(cci, document);
          currentLevelMenu.add(insertAction);
        }
        if (partitionIterator.hasNext()) {
          // Create a new group for the next partition.
          String pMenuName = I18nSupport.getTranslator().getString("More") + "...";
          SubMenu prevLevel = currentLevelMenu; 
          currentLevelMenu = new SubMenu(pMenuName, null);
          prevLevel.addSeparator();
          prevLevel.add(currentLevelMenu);
        }
        
      }
    }
  }

}
