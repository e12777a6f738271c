package ro.dalvetec.exml.workspace.impl.options;

/**
 * The wsoptions storage impl.
 */
public class WSOptionsStorageImpl {
}
