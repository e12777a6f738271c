package ro.dalvetec.ecss.layout.table.validation.checks;

/**
 * The table validator.
 */
public class TableValidator {
}
