/*
 * Provides a Schema-category action, also callable through the static goToDefinition, that opens
 * the target of a link under the caret. It builds a YamlHyperlinkDetector from the text page and
 * the editor's schema provider, asks it for link info at the caret offset, and opens the resulting
 * URL through the editor manager. When there is no text page or no link, a translated
 * No_definition_found message is shown; an IOException while opening shows an error dialog.
 */
package ro.dalvetec.exml.editor.editactions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.jsonschema.SchemaProvider;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.yaml.ContentCompletionAware;
import ro.dalvetec.exml.editor.yaml.completion.YamlHyperlinkDetector;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ListenerAction;
import ro.dalvetec.xml.CaretInfo;

/**
 * Goto definition action.
 */
public class GoToDefinitionAction extends ListenerAction {

  /**
   * Logger
   */
  private static final Logger logger = LoggerFactory.getLogger(GoToDefinitionAction.class.getName());

  /**
   * Constructor.
   *
   * @param xmlEditor XML Editor.
   */
  public GoToDefinitionAction(final XmlEditor xmlEditor) {
    super(translator, "Go_to_definition", Icons.getIcon("/images/ShowDefinition24.png"), Icons.getIcon("/images/ShowDefinition16.png"), "Schema", new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        goToDefinition(xmlEditor);
      }
    });
  }

  /**
   * Goto definition of link in editor.
   *
   * @param xmlEditor XML editor.
   */
  public static void goToDefinition(XmlEditor xmlEditor) {
    final PageTextEditor textPage = xmlEditor.getTextPage();

    if (textPage != null) {
      // The cast requires the passed XmlEditor to also implement ContentCompletionAware; any other
      // editor makes this line throw ClassCastException.
      SchemaProvider schemaProvider = ((ContentCompletionAware) xmlEditor).getContentCompletionProvider();
      // A new detector is built on each call, so no link state carries over between invocations.
      YamlHyperlinkDetector hyperlinkDetector = new YamlHyperlinkDetector(textPage, schemaProvider);

      CaretInfo caretInfo = hyperlinkDetector.getUrlInfo(textPage, textPage.getEditor().getCaretPosition());
      if (caretInfo != null) {
        try {
          // The status reset below runs only if open returns normally; an IOException skips it and
          // goes to the catch.
          xmlEditor.getEditorManager().open(caretInfo.getUrl());

          // Set the status of the editor
          xmlEditor.setStatus(new EditorStatus(null, true, 0));
        } catch (IOException ex) {
          // The stack trace is logged only at debug level, while the user always gets the error
          // dialog.
          if (logger.isDebugEnabled()) {
            logger.debug(ex.getMessage(), ex);
          }

          ErrorDialogs.showError(ex);
        }
      } else {
        // No link under caret
        ApplicationContext.getInstance().showErrorMessage(translator.getString("No_definition_found"));
      }

    } else {
      // No valid editor
      ApplicationContext.getInstance().showErrorMessage(translator.getString("No_definition_found"));
    }
  }
}
