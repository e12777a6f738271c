package ro.dalvetec.ecss.component.ui.author.actions.review.reply;

/**
 * The highlight reply util.
 */
public class HighlightReplyUtil {
}
