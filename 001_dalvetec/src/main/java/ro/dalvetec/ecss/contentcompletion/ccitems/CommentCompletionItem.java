package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The comment completion item.
 */
public class CommentCompletionItem {
}
