package ro.dalvetec.exml.xmlrefactory;

/**
 * The default refactoring context.
 */
public class DefaultRefactoringContext {
}
