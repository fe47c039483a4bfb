package com.sap.engine.lib.schema.components;

/**
 * The common supertype of every schema component.
 */
public abstract class Base {
}
