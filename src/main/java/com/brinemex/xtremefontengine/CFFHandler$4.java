package com.brinemex.xtremefontengine;

/**
 * A table mapping string IDs (SIDs) to glyph names.
 */
abstract class CFFHandler$4 extends StringIdTable {
}
