package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring uisupport.
 */
public class RefactoringUISupport {
}
