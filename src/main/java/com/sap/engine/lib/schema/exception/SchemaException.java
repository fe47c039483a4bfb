package com.sap.engine.lib.schema.exception;

/**
 * Thrown when a schema or an instance value breaks a schema rule.
 */
public class SchemaException extends Exception {
}
