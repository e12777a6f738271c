package ro.dalvetec.ui;

/**
 * The dual icon base.
 */
public class DualIconBase {
}
