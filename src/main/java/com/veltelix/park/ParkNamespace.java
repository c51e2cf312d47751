/*
 * Holds an empty final class with no members in the root package com.veltelix.park.
 */
package com.veltelix.park;

public final class ParkNamespace {
}
