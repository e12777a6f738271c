package ro.dalvetec.exml.editor.xmleditor.merge;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.diff.api.AuthorDiffChangeTrackingMergerFactory;
import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The merge documents dialog: the document of the selected editor is merged with another one the
 * user chooses; the differences become change tracking highlights in the editor, where the user
 * accepts or rejects them.
 */
public class MergeDocumentsDialog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MergeDocumentsDialog.class.getName());

  /**
   * The translated messages.
   */
  private static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * The shared instance.
   */
  private static MergeDocumentsDialog instance;

  /**
   * The editors: the one selected holds the document merged.
   */
  private DitaMapEditorManager editorManager;

  /**
   * Returns the shared instance.
   *
   * @param editorManager The editors.
   * @return The instance.
   */
  public static MergeDocumentsDialog getInstance(DitaMapEditorManager editorManager) {
    if (instance == null) {
      instance = new MergeDocumentsDialog();
    }
    instance.editorManager = editorManager;
    return instance;
  }

  /**
   * Asks for the document to merge with the one of the selected editor and puts the result of the
   * merge, with change tracking highlights, in the editor.
   */
  public void mergeDocuments() {
    String title = MESSAGES.getString("Merge_documents_with_change_tracking_highlights");
    EditorPageHost editor = editorManager != null ? editorManager.getSelectedEditor() : null;
    if (editor == null || editor.getEditorLocation() == null) {
      JOptionPane.showMessageDialog(null, MESSAGES.getString("No_document_opened"), title,
          JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(MESSAGES.getString("Document_to_merge_with"));
    URL base = editor.getEditorLocation();
    if ("file".equals(base.getProtocol())) {
      chooser.setCurrentDirectory(new File(base.getPath()).getParentFile());
    }
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    try {
      URL other = chooser.getSelectedFile().toURI().toURL();
      StringWriter merged = new StringWriter();
      try (Reader result = AuthorDiffChangeTrackingMergerFactory.createChangeTrackingMergePerformer()
          .getMergeResultsReader(base, new StringReader(editor.getContent()), other, null, new DiffOptions())) {
        char[] buffer = new char[8192];
        int read;
        while ((read = result.read(buffer)) != -1) {
          merged.write(buffer, 0, read);
        }
      }
      editor.setContent(new NonCloseableStringReader(merged.toString()), true, false);
    } catch (Exception e) {
      logger.debug(e.getMessage(), e);
      JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString(), title,
          JOptionPane.ERROR_MESSAGE);
    }
  }
}
