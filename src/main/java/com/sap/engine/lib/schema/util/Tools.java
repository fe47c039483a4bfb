/*
 * Builds the string keys used to look components up by qualified name.
 */
package com.sap.engine.lib.schema.util;

/**
 * Helper methods shared by the schema classes.
 */
public class Tools {

  /**
   * Generates the key of a qualified name. A null and an empty namespace give the same key, and
   * the braces keep the key apart from the automat's own ribs.
   * @param namespace the namespace uri, null or empty for none.
   * @param name the local name.
   * @return the key in the form {namespace}name.
   */
  public static String generateKey(String namespace, String name) {
    // For example, (null, "a") and ("", "a") both give "{}a", while ("urn:x", "a") gives
    // "{urn:x}a".
    return "{" + ((namespace == null) ? "" : namespace) + "}" + name;
  }
}
