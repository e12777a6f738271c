package ro.dalvetec.util;

/**
 * TODO
 */
public class AddOnClassLoaders {
}
