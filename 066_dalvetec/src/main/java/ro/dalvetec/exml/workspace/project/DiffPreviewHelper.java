/*
 * Shows a preview dialog that compares the current content of each key URL in a map with the
 * content of the URL it maps to, and returns the URLs the user accepted. Each map key becomes one
 * entry in the dialog. The dialog calls back into an anonymous diff provider, which looks the key
 * up again in the same map, loads the mapped URL's text into the right document and runs a diff
 * algorithm over both documents. Accepted entries come back with system IDs, which are parsed back
 * into URLs.
 */
package ro.dalvetec.exml.workspace.project;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.UrlUtils;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Contains method for displaying a Preview Dialog.
 */
public class DiffPreviewHelper {
  
  /**
   * Translator
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DiffPreviewHelper.class.getName());

  
  /**
   * Shows the preview dialog.
   * 
   * @param title        The dialog title, <code>null</code> for the default one.
   * @param buttonText   The OK button text, <code>null</code> for the default one.
   * @param selectedURLs Maps each compared URL to the URL of its preview content.
   * 
   * @return The URLs of the accepted entries, or <code>null</code>.
   */
  public static List<URL> showPreviewDialog(String title, String buttonText, 
      LinkedHashMap<URL, URL> selectedURLs) {
    // A null title or button text falls back to the translated "Preview" and "Update" messages.
    String previewTitle;
    if (title != null) {
      previewTitle = title;
    } else {
      previewTitle = messages.getString("Preview");
    }
    String okTitle;
    if (buttonText != null) {
      okTitle = buttonText;
    } else {
      okTitle = messages.getString("Update");
    }
    // The list holds one entry per map key and follows the map's insertion order, since it is a
    // LinkedHashMap; the mapped preview URLs are not put in this list.
    List<ro.dalvetec.exml.diffentry.ComparedEntry> entries = new ArrayList<>();
    
    for (Map.Entry<URL, URL> entry : selectedURLs.entrySet()) {
      // The left side holds the current content of the URL; the preview content is loaded into
      // the right document only when the entry is diffed.
      entries.add(new ro.dalvetec.exml.diffentry.UrlEntry(entry.getKey().toExternalForm(), 
          UrlUtils.getContentType(entry.getKey()), 
          false, false));
    }
    
    ro.dalvetec.exml.editor.preview.PreviewDiffProvider callback = new ro.dalvetec.exml.editor.preview.PreviewDiffProvider() {
      
      @Override
      public List<DiffEntry> computeDiffs(ro.dalvetec.exml.diffentry.ComparedEntry entry, Document leftDocument,
          Document rightDocument) throws DiffException {
        // The list stays empty if any step below throws one of the caught exceptions before the
        // diff entries are read, so the dialog then gets no differences for this entry.
        List<DiffEntry> result = new ArrayList<>();
        URL entryURL = null;
        try {
          // The entry's system ID was built from the key's external form, so parsing it back
          // yields the key used to find the preview URL in the map.
          entryURL = new URL(entry.getSystemId());
        URL previewURL = selectedURLs.get(entryURL);

        ro.dalvetec.exml.diffentry.DocumentEntry previewEntry = new ro.dalvetec.exml.diffentry.UrlEntry(
            previewURL.toExternalForm(), 
            UrlUtils.getContentType(previewURL), 
            false, false);
                
        // Clearing first makes the right document hold only the preview text, even if it already
        // had content from an earlier call.
        rightDocument.remove(0, rightDocument.getLength());
        rightDocument.insertString(0, previewEntry.getDocument().getText(
            0, previewEntry.getDocument().getLength()), null);
        
        // The algorithm is chosen from both sides' lengths and content types, taken from the
        // compared entry's own document and the preview entry's document, while the diff itself
        // runs on the two documents passed in, cast to SyntaxDocumentBase.
        ro.dalvetec.diff.factory.DiffAlgorithm diffAlgorithm = ro.dalvetec.diff.factory.DiffAlgorithmFactory
            .createDiffAlgorithm(entry.getDocument().getLength(), entry.getContentType(), 
                previewEntry.getDocument().getLength(), previewEntry.getContentType(), 
                4);
        diffAlgorithm.computeDiff(
            (SyntaxDocumentBase) leftDocument, entry.getSystemId(), 
            (SyntaxDocumentBase) rightDocument, previewEntry.getSystemId(), new DiffInfo());
        
        result = diffAlgorithm.getDiffEntries();
        } catch (BadLocationException | IOException | CannotHandleException ex) {
          logger.error(ex.getMessage(), ex);
        }
        return result;
      }
      
      @Override
      public boolean isDiffSupported() {
        return true;
      }
    };
    
    // The dialog gets the entry list and the callback; a null return gives a null result below,
    // while a non-null list is converted entry by entry.
    List<ro.dalvetec.exml.diffentry.ComparedEntry> okEntries = ro.dalvetec.exml.editor.preview.PreviewDialogManager.getInstance().showPreviewDialog(
            entries, 
            callback, 
            previewTitle, 
            "Preview", 
            okTitle, 
            false);
    
    List<URL> result = null;
    if (okEntries != null) {
      result = new ArrayList<URL>();
      for (Iterator<ro.dalvetec.exml.diffentry.ComparedEntry> iterator = okEntries.iterator(); iterator.hasNext();) {
        ro.dalvetec.exml.diffentry.ComparedEntry entry = (ro.dalvetec.exml.diffentry.ComparedEntry) iterator.next();
        // A system ID that does not parse as a URL is logged and left out, so the returned list
        // can be shorter than the accepted entries.
        try {
          result.add(new URL(entry.getSystemId()));
        } catch (MalformedURLException e) {
          logger.error(e.getMessage(), e);
        }
        
      }
    }
    
    return result;
  }
}
