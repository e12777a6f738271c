package ro.dalvetec.exml.controllers;

/**
 * The find action set.
 */
public class FindActionSet {
}
