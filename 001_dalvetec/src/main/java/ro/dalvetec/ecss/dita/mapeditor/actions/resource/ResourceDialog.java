package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.awt.GridBagConstraints;
import javax.swing.JPanel;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The resource dialog.
 */
public class ResourceDialog {
  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The output name field. */
  public Object outputNameField;

  /** The source file. */
  public Object sourceFile;

  /**
   * Add options controls.
   */
  protected void addOptionsControls(JPanel panel, GridBagConstraints gridBagConstraints) {
  }

  /**
   * Gets the help page id.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * Update output name.
   */
  protected void updateOutputName() {
  }

  /**
   * Gets the default insets last line last on line.
   */
  public Object getDefaultInsetsLastLineLastOnLine() {
    return null;
  }

  /** The ok2 button text. */
  private String oK2ButtonText;

  /**
   * Sets the ok2 button text.
   */
  public void setOK2ButtonText(String text) {
    this.oK2ButtonText = text;
  }

  /** The ok2 button enabled. */
  private boolean ok2ButtonEnabled;

  /**
   * Sets the ok2 button enabled.
   */
  public void setOk2ButtonEnabled(boolean flag) {
    this.ok2ButtonEnabled = flag;
  }

  /** The ok button enabled. */
  private boolean okButtonEnabled;

  /**
   * Sets the ok button enabled.
   */
  public void setOkButtonEnabled(boolean flag) {
    this.okButtonEnabled = flag;
  }

  /**
   * Sets the title.
   */
  public void setTitle(String text, String text2) {
  }
}
