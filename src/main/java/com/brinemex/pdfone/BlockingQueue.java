/*
 * A first-in first-out hand-off between threads: put appends and wakes one waiter, while get
 * blocks until an item exists and then removes the oldest.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;

class BlockingQueue {

	ArrayList items = null;

	public static class PdfEndOfViewerObjects {
		PdfEndOfViewerObjects() {
		}
	};

	public synchronized void put(Object val) {
		items.add(val);
		notify();
	}

	public synchronized Object get() {
		while (items.isEmpty())
			waitUntilNotEmpty();
		return items.remove(0);
	}

	public BlockingQueue() {
		items = new ArrayList();
	}

	private synchronized void waitUntilNotEmpty() {
		// Interrupts are swallowed, so waiting resumes until an item arrives.
		while (items.isEmpty())
			try {
				synchronized (items) {
					wait();
				}
			} catch (InterruptedException e) {
			}
	}
}
