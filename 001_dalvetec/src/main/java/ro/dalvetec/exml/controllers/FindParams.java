package ro.dalvetec.exml.controllers;

/**
 * The find params.
 */
public class FindParams {
}
