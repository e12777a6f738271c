package ro.dalvetec.exml.serialize;

/**
 * The html serializer base.
 */
public class HtmlSerializerBase {
}
