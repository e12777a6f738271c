package ro.dalvetec.diff.ui.files;

import java.awt.BorderLayout;
import java.awt.Dialog.ModalityType;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.application.HelpPageProvider;

/**
 * A single shared dialog that shows a comparison panel. Subclasses create the panel; the dialog
 * creates it on first use and shows it in a modeless wrapper dialog.
 */
public abstract class ComparisonDialog implements HelpPageProvider {

  /**
   * The wrapper dialog.
   */
  private JDialog wrapperDialog;

  /**
   * The panel, created on first use.
   */
  private ComparisonPanel panel;

  /**
   * The translation key of the title.
   */
  private String titleTag;

  /**
   * Creates the panel shown by this dialog.
   * 
   * @return The panel.
   */
  protected abstract ComparisonPanel createPanel();

  /**
   * @param titleTag The translation key of the dialog title.
   */
  protected void setTitleTag(String titleTag) {
    this.titleTag = titleTag;
    if (wrapperDialog != null) {
      wrapperDialog.setTitle(I18nSupport.getTranslator().getString(titleTag));
    }
  }

  /**
   * @return The translation key of the dialog title.
   */
  public String getTitleTag() {
    return titleTag;
  }

  /**
   * @return The wrapper dialog, created on first use.
   */
  public JDialog getWrapperDialog() {
    if (wrapperDialog == null) {
      wrapperDialog = new JDialog((java.awt.Window) null, ModalityType.MODELESS);
      wrapperDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      wrapperDialog.getContentPane().setLayout(new BorderLayout());
      if (titleTag != null) {
        wrapperDialog.setTitle(I18nSupport.getTranslator().getString(titleTag));
      }
    }
    return wrapperDialog;
  }

  /**
   * @return The panel of this dialog, created and added to the wrapper dialog on first use.
   */
  public ComparisonPanel getPanel() {
    if (panel == null) {
      panel = createPanel();
      getWrapperDialog().getContentPane().add(panel, BorderLayout.CENTER);
      wrapperDialog.pack();
    }
    return panel;
  }

  /**
   * Shows the dialog.
   */
  public void showDialog() {
    getPanel();
    wrapperDialog.setVisible(true);
    wrapperDialog.toFront();
  }
}
