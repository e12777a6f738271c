package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring operations registry.
 */
public class RefactoringOperationsRegistry {
}
