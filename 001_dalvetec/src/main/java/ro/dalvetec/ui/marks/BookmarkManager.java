package ro.dalvetec.ui.marks;

/**
 * The bookmark manager.
 */
public interface BookmarkManager {
}
