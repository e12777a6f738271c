package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring change tracker.
 */
public class RefactoringChangeTracker {
}
