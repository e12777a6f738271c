package ro.dalvetec.exml.validate;

/**
 * The list error scanner.
 */
public class ListErrorScanner {
}
