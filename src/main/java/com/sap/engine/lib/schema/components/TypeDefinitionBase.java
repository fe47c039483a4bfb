/*
 * Only passes the namespace and name up to QualifiedBase.
 */
package com.sap.engine.lib.schema.components;

/**
 * The supertype of the simple and the complex type definitions.
 */
public abstract class TypeDefinitionBase extends QualifiedBase {

  protected TypeDefinitionBase(String targetNamespace, String name) {
    super(targetNamespace, name);
  }
}
