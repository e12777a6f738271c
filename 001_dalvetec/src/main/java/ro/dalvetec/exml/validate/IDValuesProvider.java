package ro.dalvetec.exml.validate;

/**
 * The idvalues provider.
 */
public interface IDValuesProvider {
}
