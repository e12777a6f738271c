package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ui.UndoableComboBoxEditor;

/**
 * The component action.
 */
public class ComponentAction {
  /** The component. */
  public AuthorComponent4 component;

  /** The editor component. */
  public UndoableComboBoxEditor editorComponent;

  /** The translator. */
  public Content translator;

  /** The author editor component. */
  private AuthorEditorComponent authorEditorComponent;

  /** The text. */
  private String text;

  /** The value. */
  private Object value;

  /** The value2. */
  private Object value2;

  /**
   * Constructor.
   */
  public ComponentAction(AuthorEditorComponent authorEditorComponent, String text, Object value, Object value2) {
    this.authorEditorComponent = authorEditorComponent;
    this.text = text;
    this.value = value;
    this.value2 = value2;
  }

  /** The author component4. */
  private AuthorComponent4 authorComponent4;

  /** The icon. */
  private Icon icon;

  /** The icon2. */
  private Icon icon2;

  /** The text2. */
  private String text2;

  /**
   * Constructor.
   */
  public ComponentAction(AuthorComponent4 authorComponent4, String text, Icon icon, Icon icon2, String text2) {
    this.authorComponent4 = authorComponent4;
    this.text = text;
    this.icon = icon;
    this.icon2 = icon2;
    this.text2 = text2;
  }

  /**
   * Constructor.
   */
  public ComponentAction() {
  }

  /**
   * Tells if applicable.
   */
  protected boolean isApplicable(ContainerNode parent, ContentRange range) {
    return false;
  }

  /**
   * Perform component action.
   */
  protected void performComponentAction(ActionEvent e) {
  }

  /**
   * Tells if enabled for.
   */
  protected boolean isEnabledFor(ContainerNode parent, ContentRange range) {
    return false;
  }

  /**
   * Perform action.
   */
  protected void performAction(ActionEvent e) {
  }

  /**
   * Add to menu.
   */
  public void addToMenu(JMenu menu, int visibilityDependency) {
  }

  /**
   * Add to menu.
   */
  public JMenuItem addToMenu(JPopupMenu menu) {
    return null;
  }
}
