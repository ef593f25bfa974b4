/*
 * Abstract base for ordered containers of PdfNode items tied to a PdfStdDocument; subclasses
 * supply insertion and deletion, while current and document are read under the instance lock.
 */
package com.brinemex.pdfone;

abstract class PdfSequence {
	PdfStdDocument document;
	PdfNode current = null;

	abstract void insert(PdfNode item) throws PdfException;

	void attachTo(PdfSequence parent) {
	}

	synchronized PdfNode getCurrent() {
		return current;
	}

	PdfSequence(PdfStdDocument document) {
		this.document = document;
	}

	PdfSequence() {
	}

	abstract void delete(int index) throws PdfException;

	abstract void insert(int index, PdfNode item) throws PdfException;

	synchronized PdfStdDocument getDocument() {
		return document;
	}
}
