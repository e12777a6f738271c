package ro.dalvetec.exml.workspace.impl.options;

/**
 * The options storage impl.
 */
public class OptionsStorageImpl {
}
