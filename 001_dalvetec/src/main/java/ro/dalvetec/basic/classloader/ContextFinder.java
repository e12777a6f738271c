package ro.dalvetec.basic.classloader;

/**
 * TODO
 */
public class ContextFinder {
}
