package ro.dalvetec.document;

import javax.swing.undo.UndoManager;

/**
 * The undo manager of a document: the edits made on it, grouped, up to a limit.
 */
public class PositionState extends UndoManager {

  private static final long serialVersionUID = 1L;
}
