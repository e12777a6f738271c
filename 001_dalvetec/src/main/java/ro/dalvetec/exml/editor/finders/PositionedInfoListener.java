package ro.dalvetec.exml.editor.finders;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Told of each position that a search finds.
 */
public interface PositionedInfoListener {

  /**
   * A position was found.
   *
   * @param result The position found.
   * @param documentResource The document it stands in.
   * @param target What kind of position it is.
   * @param suportsApiDocumentRefactoring <code>true</code> if the document can be refactored
   * through the API.
   */
  void onPositionedInfo(DocumentPositionedInfo result, DocumentResource documentResource, PositionType target,
      boolean suportsApiDocumentRefactoring);
}
