package ro.dalvetec.basic.xml.dom;

/**
 * TODO
 */
public class LocationDomParser {
}
