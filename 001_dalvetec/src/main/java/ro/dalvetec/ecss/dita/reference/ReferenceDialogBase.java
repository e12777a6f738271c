package ro.dalvetec.ecss.dita.reference;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.ecss.dita.mapeditor.KeysContextProvider;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The base of the dialogs that insert a DITA content reference: an element of the referred
 * element's type whose conref (or conkeyref) attributes point at the reused content.
 */
public abstract class ReferenceDialogBase {
  /** The messages of the user interface. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The text of the OK button, <code>null</code> for the default one. */
  private String okButtonText;

  /**
   * Creates a dialog. The dialog inserts the same reference whatever these options say.
   *
   * @param showScopeChooser <code>true</code> to show a key scope chooser.
   * @param contentSource From where the dialog takes the keys it offers.
   * @param extraOption An option no dialog of this build sets (the content reference dialogs
   *          pass <code>false</code>).
   */
  public ReferenceDialogBase(boolean showScopeChooser, int contentSource, boolean extraOption) {
  }

  /**
   * Creates a dialog with the default settings.
   */
  public ReferenceDialogBase() {
  }

  /**
   * @return The identifier of the help page of the dialog.
   */
  public abstract String getHelpPageID();

  /**
   * Inserts, at the position of the target, an element of the type of the referred content (the
   * last type of its class attribute) that refers to that content through the conref, conkeyref,
   * conrefend and conaction attributes given; the conref is made relative to the base location.
   *
   * @param keysContentProvider Not used: the conkeyref is inserted as given.
   * @param reference Where the reference goes.
   * @param conefAttrs The class and the reference attributes of the referred content.
   * @param resolverBaseUrl The location the conref is made relative to; <code>null</code> for the
   *          location of the target.
   * @param preserveFormat Not used: the reference element has no content.
   * @param mapIsValid Not used.
   * @param referredContent Not used.
   * @param ccManager Not used.
   * @param authorDocumentController Edits the document of the target.
   * @throws AuthorOperationException When the reference cannot be inserted there.
   */
  public void insertContent(KeysContextProvider keysContentProvider, ReferenceTarget reference,
      ConrefAttributes conefAttrs, URL resolverBaseUrl, boolean preserveFormat, boolean mapIsValid,
      TopicRefTask referredContent, CCManager ccManager, AuthorDocumentController authorDocumentController)
      throws AuthorOperationException {
    String classAttr = conefAttrs.getClassAttr();
    String[] types = classAttr != null ? classAttr.trim().split("\\s+") : new String[0];
    String lastType = types.length > 0 ? types[types.length - 1] : "";
    String name = lastType.substring(lastType.indexOf('/') + 1);
    if (name.isEmpty()) {
      throw new AuthorOperationException("The referred content has no DITA class: " + classAttr);
    }
    StringBuilder fragment = new StringBuilder("<").append(name);
    String conref = conefAttrs.getConref();
    URL conrefUrl = conefAttrs.getConrefUrl();
    URL base = resolverBaseUrl != null ? resolverBaseUrl : reference.getUrl();
    if (conref != null && conrefUrl != null && base != null) {
      conref = URLUtil.makeRelative(base, conrefUrl) + conref.substring(conref.indexOf('#'));
    }
    appendAttribute(fragment, "conref", conref);
    appendAttribute(fragment, "conkeyref", conefAttrs.getConkeyref());
    appendAttribute(fragment, "conrefend", conefAttrs.getConrefEnd());
    appendAttribute(fragment, "conaction", conefAttrs.getConAction());
    fragment.append("/>");
    authorDocumentController.insertXMLFragment(fragment.toString(), reference.getPosition());
  }

  /**
   * Appends an attribute to a start tag, when it has a value.
   */
  private static void appendAttribute(StringBuilder tag, String name, String value) {
    if (value != null) {
      tag.append(' ').append(name).append("=\"").append(BasicXmlUtil.escapeAttributeValue(value)).append('"');
    }
  }

  /**
   * Sets the text of the OK button.
   *
   * @param okButtonText The text.
   */
  public void setOkButtonText(String okButtonText) {
    this.okButtonText = okButtonText;
  }
}
