package ro.dalvetec.exml.xmlrefactory;

/**
 * The refactoring operations provider.
 */
public class RefactoringOperationsProvider {
}
