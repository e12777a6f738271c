package ro.dalvetec.ecss.extensions.api.webapp.findreplace;

/**
 * The find replace support.
 */
public interface FindReplaceSupport {
}
