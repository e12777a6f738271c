package ro.dalvetec.exml.controllers;

/**
 * The find replace listener.
 */
public interface FindReplaceListener {
}
