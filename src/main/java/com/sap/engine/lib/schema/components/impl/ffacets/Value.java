/*
 * Wraps a parsed object so that equality and hashing follow that object, letting values serve as
 * hash keys.
 */
package com.sap.engine.lib.schema.components.impl.ffacets;

/**
 * A value in the value space of a simple type. Two values are equal when they stand for the same
 * value.
 */
public class Value {

  private Object value;

  /**
   * The package-private constructor means values can only be created within this package.
   */
  Value(Object value) {
    this.value = value;
  }

  /**
   * @return true when the object is a Value that stands for the same value.
   */
  public boolean equals(Object object) {
    return (object instanceof Value) && value.equals(((Value)object).value);
  }

  public int hashCode() {
    return value.hashCode();
  }
}
