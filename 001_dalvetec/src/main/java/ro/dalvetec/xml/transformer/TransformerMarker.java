package ro.dalvetec.xml.transformer;

/**
 * A marker interface to identify transformer objects in a generic way.
 */
public interface TransformerMarker {

}
