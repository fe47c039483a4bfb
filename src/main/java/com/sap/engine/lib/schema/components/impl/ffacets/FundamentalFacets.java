/*
 * Turns a literal into a Value: text types keep the literal as it stands, and numeric types parse
 * it as a decimal so that different spellings compare equal.
 */
package com.sap.engine.lib.schema.components.impl.ffacets;

import com.sap.engine.lib.schema.exception.SchemaException;

import java.math.BigDecimal;

/**
 * The fundamental facets of a simple type. They tell whether its value space is numeric, and
 * read literals into it.
 */
public class FundamentalFacets {

  private boolean numeric;

  /**
   * @param numeric true when the value space is numeric.
   */
  public FundamentalFacets(boolean numeric) {
    this.numeric = numeric;
  }

  /**
   * Reads a literal into the value space. A numeric literal is read as a decimal number, so 1, 01
   * and 1.0 give one value; any other literal is its own value.
   * @param literal the literal.
   * @return the value.
   * @throws SchemaException if the type is numeric and the literal is no number.
   */
  public Value parse(String literal) throws SchemaException {
    // A text literal is kept exactly, so " 1" and "1" are different values.
    if (numeric == false) {
      return new Value(literal);
    }
    try {
      // BigDecimal.equals also compares scale, so stripping zeros is what makes "1.0" equal "1";
      // "01" parses to 1, and "10" and "10.0" both become 1E+1.
      return new Value(new BigDecimal(literal.trim()).stripTrailingZeros());
    } catch (NumberFormatException e) {
      // The NumberFormatException is dropped, so callers learn only that the literal was not a
      // number.
      throw new SchemaException();
    }
  }
}
