package ro.dalvetec.exml.validate.scanners;

/**
 * The base relax ngscanner.
 */
public class BaseRelaxNGScanner {
}
