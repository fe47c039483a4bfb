/*
 * Names one node in a path by its namespace uri, local name, and whether it is an attribute.
 */
package com.sap.engine.lib.schema.validator.xpath;

/**
 * One step of an XPathObject: an element or an attribute, with its namespace uri and local name.
 */
public class XPathStepObject {

  private String uri;
  private String localName;
  private boolean isAttribute;

  /**
   * @param uri the namespace uri, null or empty for none.
   * @param localName the local name.
   * @param isAttribute true for an attribute, false for an element.
   */
  public XPathStepObject(String uri, String localName, boolean isAttribute) {
    // Storing null as "" makes null and empty one namespace and lets Matcher call getUri().equals
    // without a null check.
    this.uri = (uri == null) ? "" : uri;
    this.localName = localName;
    this.isAttribute = isAttribute;
  }

  /**
   * @return the namespace uri, empty for none.
   */
  public String getUri() {
    return uri;
  }

  /**
   * @return the local name.
   */
  public String getLocalName() {
    return localName;
  }

  /**
   * @return true for an attribute.
   */
  public boolean isAttribute() {
    return isAttribute;
  }

  /**
   * @return the name for messages: {uri}name when namespaced, with @ before an attribute's.
   */
  public String getQNameWithoutPosition() {
    // For example, an attribute id with no namespace gives "@id", and an element a in urn:x gives
    // "{urn:x}a".
    return (isAttribute ? "@" : "") + (uri.length() == 0 ? "" : "{" + uri + "}") + localName;
  }
}
