package ro.dalvetec.ui.marks;

/**
 * The bookmark controller.
 */
public interface BookmarkController {
}
