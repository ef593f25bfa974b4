/*
 * Mutable holder pairing one char with an int code and a length; it has no behaviour.
 */
package com.brinemex.pdfone.filters;

class CharEntry {
    char character;
    int code;
    int length;
}
