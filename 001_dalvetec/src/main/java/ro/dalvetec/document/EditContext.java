package ro.dalvetec.document;

/**
 * The context of a group of edits made as one operation: told about each edit of the group that
 * is undone or redone, so it can restore what goes with it (the caret or the selection, for
 * example).
 */
public interface EditContext extends UndoRedoListener {
}
