package ro.dalvetec.ui;

/**
 * The combo populator.
 */
public interface ComboPopulator {
}
