package ro.dalvetec.exml.refactoring;

/**
 * The refactoring resource.
 */
public interface RefactoringResource {
}
