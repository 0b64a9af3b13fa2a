/*
 * Declares an empty public class with no fields or methods.
 */
package com.rallelia.evispro;

public class HttpGet {
}
