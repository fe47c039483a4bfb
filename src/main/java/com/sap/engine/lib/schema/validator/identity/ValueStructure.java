/*
 * Keeps one field value in both parsed and literal form, together with the node name used in
 * messages.
 */
package com.sap.engine.lib.schema.validator.identity;

import com.sap.engine.lib.schema.components.impl.ffacets.Value;

/**
 * One field value of a row: the parsed value, the literal and the name of the node it came from.
 */
class ValueStructure {

  Value value;
  String literal;
  String qName;

  /**
   * @param value the value in the type's value space, null when no type was known.
   * @param literal the literal as it stood in the document.
   * @param qName the node's name, for messages.
   */
  ValueStructure(Value value, String literal, String qName) {
    this.value = value;
    this.literal = literal;
    this.qName = qName;
  }

  /**
   * Two field values match by their values when both are parsed, else by their literals.
   */
  boolean match(ValueStructure structure) {
    // Parsed values are compared only when both sides have one; for example, numeric 1 and numeric
    // "01" match.
    if (value != null && structure.value != null) {
      return value.equals(structure.value);
    }
    // If either side is unparsed, the literals are compared exactly, so a parsed "1" against an
    // unparsed "01" does not match, and case and spaces count.
    return literal.equals(structure.literal);
  }
}
