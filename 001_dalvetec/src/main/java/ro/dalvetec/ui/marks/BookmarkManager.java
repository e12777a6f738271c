package ro.dalvetec.ui.marks;

/**
 * The bookmarks of an editor (see {@link BookmarkController}).
 */
public interface BookmarkManager extends BookmarkController {
}
