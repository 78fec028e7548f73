/*
 * Declares no fields or methods, so extending it adds only a type.
 */
package com.cysaza.qditorproluno.core.model;

public class ModelBase {
}
