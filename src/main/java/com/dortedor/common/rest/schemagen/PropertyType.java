package com.dortedor.common.rest.schemagen;

/**
 * The types of JSON Schema.
 */
public enum PropertyType {
  /**
   * A JsonProperty compares these constants with ==.
   */
  OBJECT, ARRAY, STRING, INTEGER, NUMBER, BOOLEAN
}
