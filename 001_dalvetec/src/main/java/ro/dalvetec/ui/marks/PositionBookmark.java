package ro.dalvetec.ui.marks;

/**
 * The position bookmark.
 */
public class PositionBookmark {
}
