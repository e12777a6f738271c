/*
 * Converts the web app's Author document model to and from a plain XML text view, and ends
 * sessions. getTextModeState serializes the model to text and maps the Author caret to a text
 * offset. It does this through an XMLAnchor taken from the Author model and resolved against a
 * scratch token-marked XML document. setTextModeState reverses this: it reloads the editor from
 * the saved text, carries the old etag data record over to the new document node, and maps the
 * text caret back through an anchor. Both directions exchange their data as WebappTextModeState
 * objects.
 */
package ro.dalvetec.ecss.common;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Optional;

import javax.swing.text.BadLocationException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorDocumentModel;
import ro.dalvetec.ecss.extensions.api.webapp.access.InternalWebappPluginWorkspace;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.editor.xmleditor.TextAnchorSupport;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchorException;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AnchorOffsetUtil;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Utility methods for the Web-app.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class WebappAccess {

  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(WebappAccess.class.getName());

  /**
   * Private constructor - utility class not for instantiation.
   */
  private WebappAccess() {
    
  }

  /**
   * Returns the current state in text mode.
   * 
   * @param authorDoucmentModel The document model.
   * 
   * @return The current state in text mode.
   */
  public static WebappTextModeState getTextModeState(AuthorDocumentModel authorDoucmentModel) {
    final Reader reader = authorDoucmentModel.createReader();
    final AuthorDocumentController authorDocumentController = authorDoucmentModel.getAuthorDocumentController();
    int authorSelectionStart = authorDoucmentModel.getSelectionModel().getCaretOffset();
    final AuthorElement rootElement = authorDocumentController.getAuthorDocumentNode().getRootElement();
    if (rootElement != null) {
      // Moves the caret to the root element's start if it lies before it; for example, a caret at
      // 0 with the root starting at 2 becomes 2.
      authorSelectionStart = Math.max(rootElement.getStartOffset(), authorSelectionStart);
    }
    String text;
    // Stays 1 when no anchor is found or when resolving the anchor throws BadLocationException.
    int textSelectionStart = 1; // This is the default caret position value in text mode.
    try {
      text = IOUtils.toString(reader);
    } catch (IOException e) {
      logger.error("IOException thrown while reading the in-memory model: " + e, e);
      // A read failure is logged and rethrown as an unchecked exception with no message, so no
      // state is returned.
      throw new IllegalStateException();
    }
    try {
      final XMLAnchor anchor =
          AnchorOffsetUtil.getAnchorAtOffset((AuthorDocumentControllerImpl) authorDocumentController,
              authorSelectionStart);
      // A null anchor leaves the text caret at the default of 1.
      if (anchor != null) {
        final TokenMarkedDocument source =
            TokenMarkedDocument.createAndMark(TokenMarkerFactory.newTokenMarker("text/xml"));
        // The scratch document exists only to turn the anchor into a text offset, so undo and
        // notifications are switched off before the text is inserted.
        source.setUndoEnabled(false);
        source.setNotificationsEnabled(false);
        source.insertString(0, text, null);
        textSelectionStart = TextAnchorSupport.getOffsetForAnchor(source, anchor);
      }
    } catch (BadLocationException e) {
      // Logged as a warning only; the text is still returned with the default caret.
      logger.warn("Could not compute text-mode caret offset: " + e, e);
    }

    return new WebappTextModeState(text, textSelectionStart);
  }

  /**
   * Loads the given state in the AuthorDocumentModel.
   * 
   * @param authorDoucmentModel The document model.
   * @param state The state.
   */
  public static void setTextModeState(
      final AuthorDocumentModel authorDoucmentModel,
      final WebappTextModeState state) {
    final AuthorDocumentControllerImpl documentController =
        (AuthorDocumentControllerImpl) authorDoucmentModel.getAuthorDocumentController();
    final AuthorDocument authorDocumentNode = documentController.getAuthorDocumentNode();

    // The record is looked up by document node, so it must be read from the node that exists
    // before reloadContent runs.
    final Optional<ETagDataRecord> etagDataRecord =
        documentController.getAuthorEtagManager().getEtagDataRecord(authorDocumentNode);

    final AuthorAccess authorAccess = authorDoucmentModel.getAuthorAccess();
    // After the reload, getAuthorDocumentNode may return a different node than authorDocumentNode.
    authorAccess.getEditorAccess().reloadContent(new StringReader(state.getXmlContent()), false);

    // Restore the etag data record of the document before the reload.
    final AuthorDocument newAuthorDocumentNode = documentController.getAuthorDocumentNode();
    // With no prior record, the new node gets none.
    if (etagDataRecord.isPresent()) {
      documentController.getAuthorEtagManager().setEtagDataRecord(newAuthorDocumentNode, etagDataRecord.get());
    }
    
    // The caret is restored only when the document node was replaced.
    if (authorDocumentNode != newAuthorDocumentNode) {

      try {
        // Compute the anchor of the text-mode caret offset.
        final TokenMarkedDocument source =
            TokenMarkedDocument.createAndMark(TokenMarkerFactory.newTokenMarker("text/xml"));
        source.setUndoEnabled(false);
        // Unlike in getTextModeState, structure updates are also switched off on this scratch
        // document.
        source.setStructureUpdatesEnabled(false);
        source.setNotificationsEnabled(false);
        source.insertString(0, state.getXmlContent(), null);
        final XMLAnchor anchor = TextAnchorSupport.getAnchorForOffset(source, state.getCaretOffset());

        // Based on the anchor in the text model we compute the offset in the Author model
        final int authorOffset = AnchorOffsetUtil.getOffset(documentController.getAuthorDocumentImpl(), anchor);
        authorDoucmentModel.getSelectionModel().moveTo(authorOffset);
      } catch (BadLocationException | XMLAnchorException e) {
        // Failures are logged only at debug level, and the caret stays wherever the reload left
        // it.
        logger.debug(e.getMessage(), e);
      }
    }
  }

  /**
   * Disposes the session.
   * 
   * @param sessionID The session id to dispose.
   */
  public static void disposeSession(String sessionID) {
    // The registry entry is released first, then authentication for the same ID is revoked. The
    // cast below assumes the plugin workspace is an InternalWebappPluginWorkspace and throws
    // ClassCastException if it is not.
    SessionRegistry.releaseSession(sessionID);
    final InternalWebappPluginWorkspace webappPluginWorkspace =
        (InternalWebappPluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace();
    webappPluginWorkspace.getApplicationAuthenticationManager().getApplicationUserStore().revokeAuthentication(sessionID);
  }
}
