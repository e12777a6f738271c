package ro.dalvetec.exml.validate.scanners;

/**
 * The position of a scanner in the document it checks, as the checkers keep it with their
 * problems (see {@link ElementLocation}).
 */
public interface InfosetScanner {
}
