package ro.dalvetec.exml.workspace.impl;

import ro.dalvetec.exml.workspace.api.util.validation.ValidationUtilAccess;

/**
 * The validation util access impl.
 */
public class ValidationUtilAccessImpl implements ValidationUtilAccess {
}
