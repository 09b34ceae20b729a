package com.dortedor.common.rest.schemagen;

/**
 * Refines a {@link PropertyType}; NONE when the type needs no refinement.
 */
public enum PropertySubType {
  /**
   * ObjectContext uses NONE when no subtype is set.
   */
  NONE
}
