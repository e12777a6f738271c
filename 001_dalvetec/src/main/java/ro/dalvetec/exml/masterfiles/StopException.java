package ro.dalvetec.exml.masterfiles;

/**
 * The stop exception.
 */
public interface StopException {
}
