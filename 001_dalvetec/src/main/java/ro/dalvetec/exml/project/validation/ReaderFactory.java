package ro.dalvetec.exml.project.validation;

/**
 * The reader factory.
 */
public interface ReaderFactory {
}
