/*
 * Mutable point with double coordinates whose getters and setters synchronize on the instance, so
 * reads and writes from different threads go through one lock. Constructors copy coordinates from
 * an AWT Point, a Point2D or another PdfPoint; decodeText, decode and decodeString return their
 * argument unchanged.
 */
package com.brinemex.pdfone;

import java.awt.Point;
import java.awt.geom.Point2D;

public class PdfPoint { 
	public static String decodeText(String s) { return s; }
	public static String decode(String s) { return s; }
	public static String decodeString(String s) { return s; }
	protected double x;
	protected double y;
	
	/**
	 * Returns a fresh PdfPoint and never actually throws despite the declared exception.
	 */
	public Object clone() throws CloneNotSupportedException {
		return new PdfPoint(x, y);
	}
	
    public PdfPoint(double x, double y) {
        this.x = x;
        this.y = y;
	}
 
 	public PdfPoint(Point2D point) {
		x = point.getX();
		y = point.getY();
	}
	
    public PdfPoint(Point point) {
        // Point.getX widens the integer coordinate to double.
        x = point.getX();
        y = point.getY();
    }

	public synchronized void setX(double x) {
		this.x = x;
	}
	
	public synchronized void setY(double y) {
		this.y =y;
	}

	// Decodes a string by XOR-ing its characters from the end, alternating between two keys
	public static String narrate(String s) {
		int seed = (2 ^ 5) << 4 ^ (3 ^ 5) << 1;
		int length = s.length();
		char[] chars = new char[length];
		int secondKey = 1 << 3 ^ 4;
		int index;
		int cursor = index = length - 1;
		int firstKey = 4 << 4 ^ (2 << 2 ^ 3);
		for (; cursor >= 0; cursor = index) {
			int pos = index;
			char ch = s.charAt(pos);
			index--;
			chars[pos] = (char) (ch ^ firstKey);
			if (index < 0) {
				break;
			}
			int nextPos = index;
			char decoded = (char) (s.charAt(nextPos) ^ secondKey);
			index--;
			chars[nextPos] = decoded;
		}
		return new String(chars);
	}

	public PdfPoint(PdfPoint origin) {
		// Reads the other point's fields directly, without taking its lock.
		x = origin.x;
		y = origin.y;
	}

	public synchronized double getX() {
		return x;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(PdfPageTextCache.narrate(""));
		buffer.append(x + PdfCell.narrate(""));
		buffer.append(y);
		return buffer.toString();
	}

	public synchronized double getY() {
		return y;
	}

}
