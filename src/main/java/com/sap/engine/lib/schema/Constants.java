package com.sap.engine.lib.schema;

/**
 * The common interface of the schema classes. It declares nothing yet; the automat classes
 * implement it.
 */
public interface Constants {
}
