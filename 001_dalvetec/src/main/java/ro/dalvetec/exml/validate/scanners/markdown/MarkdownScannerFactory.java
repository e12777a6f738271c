package ro.dalvetec.exml.validate.scanners.markdown;

/**
 * The markdown scanner factory.
 */
public class MarkdownScannerFactory {
}
