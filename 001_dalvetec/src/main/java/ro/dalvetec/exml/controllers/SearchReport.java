package ro.dalvetec.exml.controllers;

/**
 * The search report.
 */
public class SearchReport {
}
