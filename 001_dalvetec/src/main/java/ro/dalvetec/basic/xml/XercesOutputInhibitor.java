package ro.dalvetec.basic.xml;

/**
 * TODO
 */
public class XercesOutputInhibitor {
}
