package ro.dalvetec.ecss.dita.reference;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The abstract reference dialog.
 */
public class AbstractReferenceDialog {
  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The flag. */
  private boolean flag;

  /** The value. */
  private int value;

  /**
   * Constructor.
   */
  public AbstractReferenceDialog(boolean flag, int value) {
    this.flag = flag;
    this.value = value;
  }

  /**
   * Constructor.
   */
  public AbstractReferenceDialog() {
  }

  /**
   * Gets the help page id.
   */
  public String getHelpPageID() {
    return null;
  }

  /** The ok button text. */
  private String okButtonText;

  /**
   * Sets the ok button text.
   */
  public void setOkButtonText(String text) {
    this.okButtonText = text;
  }

  /**
   * Asks for a reference, a location or a key, in a modal dialog; with OK the task processes the
   * chosen reference.
   *
   * @param referenceTarget Where the reference goes; its URL is the one a location is made
   *          relative to.
   * @param insert <code>true</code> when a new reference is inserted.
   * @param relativeToCurrent <code>true</code> to make a chosen location relative to the target.
   * @param conrefAttributes The current reference, shown first; may be <code>null</code>.
   * @param baseUrl The location the file chooser starts from; may be <code>null</code>.
   * @param showNavigateToTopic <code>true</code> to offer the navigation to the chosen topic.
   * @param task Processes the chosen reference; may be <code>null</code>.
   * @throws AuthorOperationException When the task fails.
   */
  public void showReferenceDialog(ReferenceTarget referenceTarget, boolean insert,
      boolean relativeToCurrent, ConrefAttributes conrefAttributes, URL baseUrl,
      boolean showNavigateToTopic, TopicRefTask task) throws AuthorOperationException {
    ReferenceTargetPanel panel = new ReferenceTargetPanel(null, new ArrayList<>(), getHelpPageID());
    panel.setLocationSupplier(baseUrl);
    panel.setLocationSelected(true);
    if (conrefAttributes != null && conrefAttributes.getConref() != null) {
      panel.setLocationText(conrefAttributes.getConref());
    }
    String ok = okButtonText != null ? okButtonText : messages.getString("Ok");
    Object[] buttons = {ok, messages.getString("Cancel")};
    int answer = JOptionPane.showOptionDialog(null, panel, messages.getString("Insert_Reference"),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, ok);
    if (answer != 0 || !panel.hasReference() || task == null) {
      return;
    }
    String reference = panel.getKeyValue();
    if (panel.isLocationSelected()) {
      URL source = referenceTarget != null ? referenceTarget.getUrl() : null;
      try {
        reference = relativeToCurrent && source != null ? panel.toRelativeReference(source)
            : panel.getLocationUrl().toExternalForm();
      } catch (MalformedURLException e) {
        throw new AuthorOperationException(e.getMessage(), e);
      }
    }
    task.process(new ReferenceSpec(reference));
  }
}
