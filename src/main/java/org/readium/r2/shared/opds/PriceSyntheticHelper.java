/*
 * Declares an empty public class in the OPDS package, with no members.
 */
package org.readium.r2.shared.opds;

public class PriceSyntheticHelper {}
