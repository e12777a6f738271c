package ro.dalvetec.exml.validate;

/**
 * The predefined problems scanner.
 */
public class PredefinedProblemsScanner {
}
