package ro.dalvetec.exml.classloader;

/**
 * Thrown when the class loader of the application libraries (Ant and its tasks) cannot be had.
 */
public class ClassLoaderException extends RuntimeException {
}
