package com.brinemex.xtremefontengine;

/**
 * A table mapping string IDs (SIDs) to glyph names.
 */
abstract class CFFCharset extends StringIdTable {
}
