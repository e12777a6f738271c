/*
 * Expands editor variables in a URL or text in three stages, each working on the result of the one
 * before: generic editor variables, then framework variables taken from the document type of the
 * editor's completion context, then message composition through the resource bundle. When the
 * input shows no sign of an editor variable, every stage is skipped and the input comes back
 * unchanged. A null editor or bundle provider, or a null bundle, skips only its own stage.
 */
package ro.dalvetec.ecss.component;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.util.editorvars.EditorVariables;

public final class WebappVariablesResolver extends EditorVariablesResolver {

  /**
   * Class logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(WebappVariablesResolver.class.getName());

  /** messages */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** Current editor. */
  private final ContentCompletionHandler editor;

  /** Resource bundle provider. */
  private final ResourceBundleProvider bundleProvider;
  
  /** URL provider to report errors for. */
  private UrlProvider errorReporter;
  
  /**
   * Constructor.
   * 
   * @param editor         Current editor. If <code>null</code>, context based
   *                       editor variables cannot be resolved.
   * @param bundleProvider Resource bundle provider.
   * @param errorReporter  The context to report errors relative to.
   */
  public WebappVariablesResolver(ContentCompletionHandler editor, ResourceBundleProvider bundleProvider, UrlProvider errorReporter) {
    this.editor = editor;
    this.bundleProvider = bundleProvider;
    // Not final and may be null; when it is null, the xpath_eval case is left unexpanded and
    // nothing is reported.
    this.errorReporter = errorReporter;
  }

  @Override
  public String resolveEditorVariables(String baseURL, String baseURLModificationReason) {
    String result = baseURL;
    if (EditorVariables.possiblyContainsEditorVariable(baseURL)) {
      // An xpath_eval variable blocks the whole generic expansion, not just itself. The result
      // stays the raw input, a message is reported against the modification reason, and the
      // framework and bundle stages still run on the unexpanded text.
      if (EditorVariables.containsXPathEvalEditorVariable(baseURL)) {
        if (errorReporter != null) {
          // Report that the ${xpath_eval(...)} editor variable cannot be expanded at this point.
          errorReporter.reportMessageWithSystemId(
              0,
              2,
              MessageFormat.format(
                  messages.getString("Editor_variable_not_expanded_in_css_message"),
                  "${xpath_eval()}",
                  "oxy_xpath()"),
              baseURLModificationReason);
        }
      } else {
        result = EditorVariables.expandEditorVariables(baseURL, baseURLModificationReason);
      }
      
      String frameworkURL = null;
      String frameworkBaseURL = null;
      if (editor != null && editor.getCompletionContext() != null) {
        DocumentTypePO documentType = editor.getCompletionContext().getDocumentType();
        logger.debug("Associated DT: {}", documentType);
        if (documentType != null) {
          frameworkURL = documentType.getStoreLocation();
          frameworkBaseURL = DocumentTypeRepository.getInstance().computeBaseStoreLocation(documentType);
        }
        logger.debug("Store location {}", frameworkURL);
        logger.debug("Base location {}", frameworkBaseURL);

        // Either location alone is enough to run framework expansion; both are passed through, and
        // a missing one stays null.
        if (frameworkURL != null || frameworkBaseURL != null) {
          result = EditorVariables.expandFrameworksVariables(
              result,
              frameworkURL,
              frameworkBaseURL,
              EditorVariables.RewriteMode.REWRITE_ABSOLUTE);
        }
      }
      
      // Bundle composition runs last, so it works on the text left after both variable stages.
      if (bundleProvider != null) {
        AuthorResourceBundle bundle = bundleProvider.getResourceBundle();
        if (bundle != null) {
          result = bundle.composeMessage(result);
        }
      }
    }
    
    return result;
  }

}
