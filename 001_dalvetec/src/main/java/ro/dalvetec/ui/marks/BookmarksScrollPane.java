package ro.dalvetec.ui.marks;

/**
 * The bookmarks scroll pane.
 */
public class BookmarksScrollPane extends javax.swing.JScrollPane {
}
