/*
 * Declares a final type with no fields, constructors or methods.
 */
package com.synevik.library.repository.models.remote.application;

public final class ShowWidgetFor {
}
