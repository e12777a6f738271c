package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog context.
 */
public class RefactoringDialogContext {
}
