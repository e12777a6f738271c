package ro.dalvetec.exml.workspace.api.util.refactor;

/**
 * The xmlrefactor util access.
 */
public interface XMLRefactorUtilAccess {
}
