package ro.dalvetec.exml.editor.validate;

/**
 * Told how the scanning of a validation goes, and asked whether to stop it. The same as
 * {@link ScanStatusListener}, under the name the file validators use.
 */
public interface ScanListener extends ScanStatusListener {
}
