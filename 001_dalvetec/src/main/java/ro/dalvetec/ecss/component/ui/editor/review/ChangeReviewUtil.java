package ro.dalvetec.ecss.component.ui.editor.review;

/**
 * The change review util.
 */
public class ChangeReviewUtil {
}
