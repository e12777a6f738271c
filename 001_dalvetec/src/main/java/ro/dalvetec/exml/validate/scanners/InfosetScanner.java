package ro.dalvetec.exml.validate.scanners;

/**
 * The infoset scanner.
 */
public interface InfosetScanner {
}
