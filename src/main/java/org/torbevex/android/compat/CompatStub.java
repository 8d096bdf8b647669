/*
 * An empty final class in the compat package, with no fields or methods.
 */
package org.torbevex.android.compat;

public final class CompatStub {
}
