package ro.dalvetec.exml.controllers;

/**
 * The project schema.
 */
public enum ProjectSchema {
  /** namespace. */
  NAMESPACE,
  /** options. */
  OPTIONS,
  ;
}
