package ro.dalvetec.ecss.webapp.access;

/**
 * The access context.
 */
public interface AccessContext {
}
