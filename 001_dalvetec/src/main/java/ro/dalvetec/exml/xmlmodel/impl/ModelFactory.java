package ro.dalvetec.exml.xmlmodel.impl;

/**
 * The model factory.
 */
public class ModelFactory {
}
