package ro.dalvetec.ecss.component.ui.context;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.editor.ContentCompletionEditor;
import ro.dalvetec.ecss.contentcompletion.ccitems.AuthorCCItem;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.dalvetec.exml.xmlrefactory.ui.editor.RadioGroupEditor;

/**
 * The cc window.
 */
public class CCWindow {
  /** The component. */
  private Component component;

  /** The c c popup manager. */
  private CCPopupManager cCPopupManager;

  /**
   * Constructor.
   */
  public CCWindow(Component component, CCPopupManager cCPopupManager) {
    this.component = component;
    this.cCPopupManager = cCPopupManager;
  }

  /**
   * Add listener.
   */
  public void addListener(CCPopupManager cCPopupManager) {
  }

  /**
   * Configure.
   */
  public void configure(List<AuthorCCItem> list, int value, ContainerNode containerNode, CCItemSource cCItemSource, boolean flag) {
  }

  /**
   * Gets the editor.
   */
  public ContentCompletionEditor getEditor() {
    return null;
  }

  /**
   * Gets the items list.
   */
  public RadioGroupEditor getItemsList() {
    return null;
  }

  /**
   * Gets the parent.
   */
  public Container getParent() {
    return null;
  }

  /**
   * Gets the search field.
   */
  public AuthorCCOwner getSearchField() {
    return null;
  }

  /**
   * Gets the selected item.
   */
  public CompletionItem getSelectedItem() {
    return null;
  }

  /**
   * Gets the size.
   */
  public int getSize() {
    return 0;
  }

  /**
   * Gets the trigger type.
   */
  public int getTriggerType() {
    return 0;
  }

  /**
   * Tells if showing.
   */
  public boolean isShowing() {
    return false;
  }

  /**
   * Tells if visible.
   */
  public boolean isVisible() {
    return visible;
  }

  /** The auto select. */
  private boolean autoSelect;

  /**
   * Sets the auto select.
   */
  public void setAutoSelect(boolean flag) {
    this.autoSelect = flag;
  }

  /** The bounds. */
  private Rectangle bounds;

  /**
   * Sets the bounds.
   */
  public ro.dalvetec.exml.view.graphics.Rectangle setBounds(Rectangle rectangle) {
    this.bounds = rectangle;
  }

  /**
   * Sets the filter text.
   */
  public void setFilterText(String text, boolean flag) {
  }

  /** The items. */
  private ArrayList<Object> items;

  /**
   * Sets the items.
   */
  public void setItems(ArrayList<Object> arrayList) {
    this.items = arrayList;
  }

  /** The max height. */
  private int maxHeight;

  /**
   * Sets the max height.
   */
  public void setMaxHeight(int value) {
    this.maxHeight = value;
  }

  /** The renderer customizer. */
  private XMLNodeRendererCustomizer rendererCustomizer;

  /**
   * Sets the renderer customizer.
   */
  public void setRendererCustomizer(XMLNodeRendererCustomizer xMLNodeRendererCustomizer) {
    this.rendererCustomizer = xMLNodeRendererCustomizer;
  }

  /** The visible. */
  private boolean visible;

  /**
   * Sets the visible.
   */
  public void setVisible(boolean flag) {
    this.visible = flag;
  }
}
