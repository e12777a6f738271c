package ro.dalvetec.ecss.strictediting;

/**
 * The delete caret navigator.
 */
public class DeleteCaretNavigator {
}
