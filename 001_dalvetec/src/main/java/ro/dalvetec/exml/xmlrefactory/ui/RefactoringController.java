package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring controller.
 */
public class RefactoringController {
}
