package ro.dalvetec.exml.validate;

/**
 * The abstract problem scanner.
 */
public class AbstractProblemScanner {
}
