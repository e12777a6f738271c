/*
 * Implements PositionedInfoListener with an empty callback, so it can be passed wherever a
 * listener is required while every reported positioned result, its document resource and its
 * target type are simply dropped.
 */
package ro.dalvetec.exml.editor.finders;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Empty implementation of {@link PositionedInfoListener}.
 *
 */
public class EmptyPositionedInfoListener implements PositionedInfoListener {

  /**
   * Default constructor.
   */
  public EmptyPositionedInfoListener() {
    super();
  }

  /**
   * @see ro.dalvetec.exml.editor.finders.PositionedInfoListener#onPositionedInfo(DocumentPositionedInfo, DocumentResource, PositionType, boolean)
   */
  @Override
  public void onPositionedInfo(DocumentPositionedInfo result, DocumentResource documentResource, PositionType target,
      boolean suportsApiDocumentRefactoring) {
    
  }

}
