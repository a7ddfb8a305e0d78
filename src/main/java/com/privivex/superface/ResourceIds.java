/*
 * A final class with no members; it declares no ids.
 */
package com.privivex.superface;

public final class ResourceIds {
}
