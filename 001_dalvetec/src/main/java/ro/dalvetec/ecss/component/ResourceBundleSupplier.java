package ro.dalvetec.ecss.component;

/**
 * The resource bundle supplier.
 */
public interface ResourceBundleSupplier {
}
