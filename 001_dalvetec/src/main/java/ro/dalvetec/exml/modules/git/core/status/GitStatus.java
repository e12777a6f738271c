package ro.dalvetec.exml.modules.git.core.status;

/**
 * The git status.
 */
public class GitStatus {
}
