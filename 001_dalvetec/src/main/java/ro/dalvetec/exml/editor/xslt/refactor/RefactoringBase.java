package ro.dalvetec.exml.editor.xslt.refactor;

/**
 * Refactoring base.
 */
public class RefactoringBase {}
