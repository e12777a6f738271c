/*
 * Opens the resource referenced at the caret of the editor's text page. A `UrlCompletionProvider`,
 * built from the editor's JSON schema listener, resolves the caret offset against the page's
 * system ID, and the editor manager opens the resulting URL. When nothing resolves, a JSON Schema
 * editor gets a status-bar message, while any other editor gets an error dialog. An editor without
 * a text page also gets the error dialog.
 */
package ro.dalvetec.exml.editor.gb.schemaactions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.json.JsonSchemaListener;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.json.ContentCompletionSupplier;
import ro.dalvetec.exml.editor.json.JsonSchemaAware;
import ro.dalvetec.exml.editor.json.completion.UrlCompletionProvider;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ApplicationAction;
import ro.dalvetec.xml.CaretInfo;

public class GoToDefinitionAction extends ApplicationAction {
  
    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(GoToDefinitionAction.class.getName());

    public GoToDefinitionAction(final XmlEditor editor) {
      super(
          translator, 
          "Go_to_definition", 
          Icons.getIcon("/images/ShowDefinition24.png"), 
          Icons.getIcon("/images/ShowDefinition16.png"), 
          "Schema", 
          new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              // Delegates to the static method, so the same navigation can run without this action
              // instance.
              GoToDefinitionAction.goToDefinition(editor);
            }
          });
    }
    
    /**
     * Go to definition.
     * 
     * @param xmlEditor XML editor.
     */
    public static void goToDefinition(XmlEditor xmlEditor) {
      PageTextEditor textPage = xmlEditor.getTextPage();
      if (textPage != null) {
        // The editor must implement `ContentCompletionSupplier`, and later `JsonSchemaAware`, or
        // these casts throw `ClassCastException`.
        JsonSchemaListener listener = ((ContentCompletionSupplier)xmlEditor).getContentCompletionSupplier();
        UrlCompletionProvider provider = 
            new UrlCompletionProvider(textPage, listener);
        int caretPosition = textPage.getTextComponent().getCaretPosition();
        // A null result means no reference could be resolved at the caret offset.
        CaretInfo caretInfo = provider.resolveUrl(
            textPage,
            caretPosition, 
            textPage.getSystemId());
        if (caretInfo != null) {
          try {
            xmlEditor.getEditorManager().open(caretInfo.getUrl());
            // A null message with code 0 clears any earlier status after a successful open.
            xmlEditor.setStatus(new EditorStatus(null, true, 0));
          } catch (IOException e) {
            if (logger.isDebugEnabled()) {
              logger.debug(e.getMessage(), e);
            }
            // An `IOException` while opening is logged at debug level and shown in an exception
            // dialog.
            ErrorDialogs.showException(e);
          }
        } else {
          // Status code 2 is the same failure code the other schema actions use for failed
          // operations.
          if (((JsonSchemaAware)xmlEditor).isJSONSchema()) {
            // Correctly update the UI here.
            xmlEditor.setStatus(
                new EditorStatus(
                    translator.getString("No_definition_found"), 
                    true, 
                    2));
          } else {
            ApplicationContext.getInstance().showErrorMessage(translator.getString("No_definition_found"));
          }
        }
      } else {
        ApplicationContext.getInstance().showErrorMessage(translator.getString("No_definition_found"));
      }
    }
  }
