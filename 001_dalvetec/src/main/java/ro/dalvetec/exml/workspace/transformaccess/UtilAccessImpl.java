package ro.dalvetec.exml.workspace.transformaccess;

/**
 * The util access impl.
 */
public interface UtilAccessImpl {
}
