/*
 * Empty final class with no fields or methods of its own.
 */
package com.brinemex.xtremefontengine;

final class Placeholder {
}
