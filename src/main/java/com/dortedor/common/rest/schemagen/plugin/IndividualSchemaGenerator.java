package com.dortedor.common.rest.schemagen.plugin;

/**
 * The type of generator that an ObjectContext may name for its property; the library's caller
 * hands in a class of its own.
 */
public interface IndividualSchemaGenerator {
}
