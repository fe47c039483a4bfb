/*
 * Holds one selected node's field values, one slot per field position, in a fixed-length array.
 * Callers fill the slots as values arrive, check whether the row is complete, compare two complete
 * rows slot by slot, and print a row for messages.
 */
package com.sap.engine.lib.schema.validator.identity;

/**
 * One row of an identity constraint: a slot for each field, filled as the values are matched.
 */
class FieldsStructure {

  private ValueStructure[] slots;

  /**
   * @param fieldsCount the number of fields.
   */
  FieldsStructure(int fieldsCount) {
    // All slots start null and the row's length never changes.
    slots = new ValueStructure[fieldsCount];
  }

  /**
   * Fills the slot of a field.
   */
  void add(ValueStructure structure, int index) {
    // An index outside the field count throws ArrayIndexOutOfBoundsException, and filling a slot
    // again replaces the earlier value.
    slots[index] = structure;
  }

  /**
   * @return true when every slot is filled.
   */
  boolean isInitialized() {
    // A row with zero fields counts as complete.
    for (int i = 0; i < slots.length; i ++) {
      if (slots[i] == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return true when the slot of the field is filled.
   */
  boolean isInitialized(int index) {
    return slots[index] != null;
  }

  /**
   * Both rows must be complete.
   * @return true when every slot matches the other row's slot.
   */
  boolean match(FieldsStructure structure) {
    // An empty slot on either side throws NullPointerException, so both rows must be checked with
    // isInitialized first; for example, numeric slots holding "1" and "01" match.
    for (int i = 0; i < slots.length; i ++) {
      if (slots[i].match(structure.slots[i]) == false) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return the slots as [name="literal", ...], with "?" for an empty slot, for the messages.
   */
  String getRepresentation() {
    StringBuffer representation = new StringBuffer("[");
    for (int i = 0; i < slots.length; i ++) {
      representation.append((i == 0) ? "" : ", ");
      // For example, one filled slot and one empty slot print as [qName="01", ?], with qName as
      // the caller supplied it.
      representation.append((slots[i] == null) ? "?" : slots[i].qName + "=\"" + slots[i].literal + "\"");
    }
    return representation.append("]").toString();
  }
}
