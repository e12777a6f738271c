package ro.dalvetec.exml.project.validation;

/**
 * The progress listener.
 */
public interface ProgressListener {
}
