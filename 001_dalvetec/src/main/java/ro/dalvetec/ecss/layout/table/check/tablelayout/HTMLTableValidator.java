package ro.dalvetec.ecss.layout.table.check.tablelayout;

/**
 * The html table validator.
 */
public class HTMLTableValidator {
}
