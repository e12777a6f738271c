package ro.dalvetec.exml.validate.scanners;

/**
 * The relax ngscanner.
 */
public class RelaxNGScanner {
}
