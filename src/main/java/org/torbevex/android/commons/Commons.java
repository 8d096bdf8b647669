/*
 * Declares an empty final class that has no fields or methods.
 */
package org.torbevex.android.commons;

public final class Commons
{
}
