package ro.dalvetec.ui;

/**
 * The name validator.
 */
public class NameValidator {
}
