/*
 * Gives named components a target namespace and a local name, and derives a lookup key from both.
 */
package com.sap.engine.lib.schema.components;

import com.sap.engine.lib.schema.util.Tools;

/**
 * A component that has a name and a target namespace.
 */
public abstract class QualifiedBase extends Base {

  private String targetNamespace;
  private String name;

  /**
   * @param targetNamespace the target namespace, null for none.
   * @param name the local name.
   */
  protected QualifiedBase(String targetNamespace, String name) {
    this.targetNamespace = targetNamespace;
    this.name = name;
  }

  /**
   * @return the target namespace, null when there is none.
   */
  public String getTargetNamespace() {
    return targetNamespace;
  }

  /**
   * @return the local name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return the key of the component's qualified name, as made by Tools.generateKey.
   */
  public String getQualifiedKey() {
    // The key is rebuilt on every call; for example, namespace null and name "itemKey" give
    // "{}itemKey", the same key as an empty namespace.
    return Tools.generateKey(targetNamespace, name);
  }
}
