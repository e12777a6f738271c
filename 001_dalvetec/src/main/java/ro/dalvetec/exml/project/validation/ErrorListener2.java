package ro.dalvetec.exml.project.validation;

/**
 * The error listener2.
 */
public interface ErrorListener2 {
}
