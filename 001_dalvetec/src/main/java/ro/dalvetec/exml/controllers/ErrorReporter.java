package ro.dalvetec.exml.controllers;

/**
 * The error reporter.
 */
public class ErrorReporter {
}
