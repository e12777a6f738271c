package ro.dalvetec.exml.reload;

import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Decides what happens to an editor when its document's file is changed or deleted outside the
 * application: the document is loaded again, after the user agrees when the editor's changes would
 * be lost or when the handler asks for every reload, and the editor of a deleted file is closed
 * when the handler closes such editors. Subclasses tell which of these apply to their documents.
 */
public abstract class AbstractDocumentHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractDocumentHandler.class.getName());

  /**
   * The translated messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The editor of the document.
   */
  protected final EditorContext editorContext;

  /**
   * Constructor.
   *
   * @param editorContext The editor of the document.
   */
  protected AbstractDocumentHandler(EditorContext editorContext) {
    this.editorContext = editorContext;
  }

  /**
   * The document's file changed outside the application: loads it again in the editor, asking the
   * user first when the editor's changes would be lost or when {@link #isPromptEnabled()}, unless
   * the reload is automatic.
   *
   * @param autoReload <code>true</code> when the user chose to reload changed files unasked.
   * @return <code>true</code> if the document was loaded again.
   */
  public boolean fileChanged(boolean autoReload) {
    boolean reload;
    if (editorContext.isModified()) {
      reload = confirm();
    } else if (isAutoReloadEnabled(autoReload)) {
      reload = true;
    } else {
      reload = !isPromptEnabled() || confirm();
    }
    if (reload) {
      URL url = editorContext.getEditorLocation();
      try {
        editorContext.reload();
        onFileLoaded(url);
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
        reload = false;
      }
    }
    return reload;
  }

  /**
   * The document's file was deleted outside the application: closes the editor when
   * {@link #isAutoCloseEnabled()}.
   *
   * @return <code>true</code> if the editor was closed.
   */
  public boolean fileDeleted() {
    boolean close = isAutoCloseEnabled();
    if (close) {
      editorContext.close();
    }
    return close;
  }

  /**
   * Asks the user whether to load the document again.
   *
   * @return <code>true</code> if the user agreed; <code>false</code> when no one can be asked.
   */
  private boolean confirm() {
    ApplicationContext context = ApplicationContext.getInstance();
    return context != null
        && context.showConfirmDialog(getDialogTitle(), getDialogMessage()) == JOptionPane.YES_OPTION;
  }

  /**
   * @param isAutoReloadEnabled <code>true</code> when the user chose to reload changed files
   *     unasked.
   * @return <code>true</code> to load an unmodified document again without asking.
   */
  protected abstract boolean isAutoReloadEnabled(boolean isAutoReloadEnabled);

  /**
   * @return <code>true</code> to ask the user before loading an unmodified document again.
   */
  protected abstract boolean isPromptEnabled();

  /**
   * @return The title of the question asked before the document is loaded again.
   */
  protected abstract String getDialogTitle();

  /**
   * @return The question asked before the document is loaded again.
   */
  protected abstract String getDialogMessage();

  /**
   * @return <code>true</code> to close the editor when its file is deleted.
   */
  protected abstract boolean isAutoCloseEnabled();

  /**
   * The document was loaded again from its file.
   *
   * @param url The location of the document.
   */
  protected void onFileLoaded(URL url) {
    logger.debug("Reloaded {}", url);
  }
}
