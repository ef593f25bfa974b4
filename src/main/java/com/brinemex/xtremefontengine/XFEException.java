package com.brinemex.xtremefontengine;

/**
 * Checked exception of the font engine.
 */
public class XFEException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The default constructor.
     */
    public XFEException() {
        super();
    }

    /**
     * Creates an exception with the given message.
     * 
     * @param s
     *            The string message that tells the cause of the exception.
     */
    public XFEException(String s) {
        super(s);
    }
}
