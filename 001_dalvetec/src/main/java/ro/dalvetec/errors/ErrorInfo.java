package ro.dalvetec.errors;

/**
 * TODO
 */
public class ErrorInfo {
}
