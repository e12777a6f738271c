package ro.dalvetec.exml.editor.pagetext.pairing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.application.action.ListenerAction;
import ro.dalvetec.xml.CaretInfo;

/**
 * Open file at cursor. The inclusion is resolved if exists
 */
public class OpenFileAtCaretAction extends ListenerAction{

  /**
   * Editor page.
   */
  private PageTextEditor editor;
  
  /**
   * Click listener.
   */
  private ActionListener clickListener = new ActionListener() {

    @Override
    public void actionPerformed(ActionEvent e) {
      // URLs found at the caret take precedence. Link infos are used only when no URL is found.
      URL[] urlsAtCaret = getUrlsAtCaret(editor.getParentEditor().getEditorLocation());
      if(CaretLinkHandler.hasUrls(urlsAtCaret)){
        EditorFileOpener.openUrls(
                editor.getParentEditor().getEditorLocation(),
                editor.getParentEditor().getEditorManager(),
                urlsAtCaret);
      } else {
        CaretInfo[] linksAtCaret = getLinksAtCaret(editor.getParentEditor().getEditorLocation());
        CaretLinkHandler.openLinks(linksAtCaret);
      }
    }
  };

  /**
   * Constructor.
   *
   * @param parent The parent editor.
   */
  public OpenFileAtCaretAction(PageTextEditor parent){
    // editor is set after the superclass constructor. The listener reads it only when the action
    // fires.
    super(translator,
            "Open_file_at_caret",
            null,
            null,
            "File",
            null);
    editor = parent;
    super.addActionListener(clickListener);
  }

  /**
   * Get the url from the link at the current caret position or the URLs of the inclusions
   * which contains this position.
   *
   * @param editorLocation  The editor location.
   *
   * @return The urls found or null.
   */
  URL[] getUrlsAtCaret(URL editorLocation) {
    // Uses the text editor's caret and the parent editor's document type provider. The result may
    // be null.
    return editor.getLinkResolverProvider().getLinkResolver().findUrls(editorLocation, editor.getTextEditor().getCaretPosition(),
        editor.getTextEditor().getDocument(), editor.getParentEditor().getDocumentTypeProvider());
  }

  /**
   * Get the url information from the link at the current caret position or the information of the inclusions
   * which contains this position.
   *
   * @param editorLocation  The editor location.
   *
   * @return The array with the link informations.
   */
  CaretInfo[] getLinksAtCaret(URL editorLocation){
    // Same lookup as getUrlsAtCaret, but returns link infos for CaretLinkHandler instead of URLs.
    return editor.getLinkResolverProvider().getLinkResolver().findLinks(editorLocation, editor.getTextEditor().getCaretPosition(),
        editor.getTextEditor().getDocument(), editor.getParentEditor().getDocumentTypeProvider());
  }
}
