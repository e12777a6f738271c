package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog controller.
 */
public class RefactoringDialogController {
}
