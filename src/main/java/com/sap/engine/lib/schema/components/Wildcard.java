package com.sap.engine.lib.schema.components;

/**
 * A wildcard. It has no name, so an automat state lets it match any element.
 */
public class Wildcard extends Base {
}
