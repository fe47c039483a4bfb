/*
 * Gathers error messages in a list that only grows; getErrors copies them out in the order they
 * were added.
 */
package com.sap.engine.lib.schema.validator;

import java.util.Vector;

/**
 * Collects the errors found while a document is validated, in the order they are found.
 */
public class ValidationContext {

  private Vector errors = new Vector();

  /**
   * Adds the message of a broken identity constraint.
   * @param message the message.
   */
  public void addError_Identity(String message) {
    // Messages are not checked for duplicates, so a message added twice is kept twice.
    errors.add(message);
  }

  /**
   * Adds the messages added so far, in order, to the collector.
   * @param collector receives the messages.
   */
  public void getErrors(Vector collector) {
    collector.addAll(errors);
  }
}
