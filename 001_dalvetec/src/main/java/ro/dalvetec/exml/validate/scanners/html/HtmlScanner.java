package ro.dalvetec.exml.validate.scanners.html;

/**
 * The html scanner.
 */
public class HtmlScanner {
}
