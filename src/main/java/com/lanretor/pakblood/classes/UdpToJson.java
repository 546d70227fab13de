/*
 * Declares an empty class with no fields or methods.
 */
package com.lanretor.pakblood.classes;

public class UdpToJson {
}
