package ro.dalvetec.ecss.component.ui.context;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.editor.ContentCompletionEditor;
import ro.dalvetec.ecss.contentcompletion.ccitems.AuthorCCItem;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.xmlrefactory.ui.editor.RadioGroupEditor;

/**
 * The cc window.
 */
public interface CCWindow {
  /**
   * Add listener.
   */
  void addListener(CCPopupManager cCPopupManager);

  /**
   * Configure.
   */
  void configure(List<AuthorCCItem> list, int value, ContainerNode containerNode, CCItemSource cCItemSource, boolean flag);

  /**
   * Gets the editor.
   */
  ContentCompletionEditor getEditor();

  /**
   * Gets the items list.
   */
  RadioGroupEditor getItemsList();

  /**
   * Gets the parent.
   */
  Container getParent();

  /**
   * Gets the search field.
   */
  AuthorCCOwner getSearchField();

  /**
   * Gets the selected item.
   */
  CompletionItem getSelectedItem();

  /**
   * Gets the size.
   */
  int getSize();

  /**
   * Gets the trigger type.
   */
  int getTriggerType();

  /**
   * Tells if showing.
   */
  boolean isShowing();

  /**
   * Tells if visible.
   */
  boolean isVisible();

  /**
   * Sets the auto select.
   */
  void setAutoSelect(boolean flag);

  /**
   * Sets the bounds.
   */
  void setBounds(Rectangle rectangle);

  /**
   * Sets the filter text.
   */
  void setFilterText(String text, boolean flag);

  /**
   * Sets the items.
   */
  void setItems(ArrayList<Object> arrayList);

  /**
   * Sets the max height.
   */
  void setMaxHeight(int value);

  /**
   * Sets the visible.
   */
  void setVisible(boolean flag);
}
