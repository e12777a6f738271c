package ro.dalvetec.exml.validate.scanners;

/**
 * The relax ngcompact scanner.
 */
public class RelaxNGCompactScanner {
}
