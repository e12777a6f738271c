package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog.
 */
public class RefactoringDialog {
}
