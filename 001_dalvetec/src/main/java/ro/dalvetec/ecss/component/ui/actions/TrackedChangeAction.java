package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;
import javax.swing.ImageIcon;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ui.application.menu.MenuLocation;

/**
 * The tracked change action.
 */
public class TrackedChangeAction {
  /** The editor component. */
  public Object editorComponent;

  /** The author editor component. */
  private AuthorEditorComponent authorEditorComponent;

  /** The text. */
  private String text;

  /** The image icon. */
  private ImageIcon imageIcon;

  /** The image icon2. */
  private ImageIcon imageIcon2;

  /**
   * Constructor.
   */
  public TrackedChangeAction(AuthorEditorComponent authorEditorComponent, String text, ImageIcon imageIcon, ImageIcon imageIcon2) {
    this.authorEditorComponent = authorEditorComponent;
    this.text = text;
    this.imageIcon = imageIcon;
    this.imageIcon2 = imageIcon2;
  }

  /**
   * Constructor.
   */
  public TrackedChangeAction() {
  }

  /**
   * Perform action.
   */
  protected void performAction(ActionEvent e) {
  }

  /**
   * Tells if available in.
   */
  public boolean isAvailableIn(MenuLocation location) {
    return false;
  }
}
