package com.brinemex.xtremefontengine;

final class GlyphInstructions {
    /**
     * @uml.property  name="instructions"
     */
    int instructions[];

    /**
     * Sets the instructions.
     * @param instructions The instructions to set
     * @uml.property  name="instructions"
     */
    public void setInstructions(int[] instructions) {
        this.instructions = instructions;
    }

    /**
     * Gets the instructions.
     * @return instructions
     * @uml.property  name="instructions"
     */
    public int[] getInstructions() {
        return instructions;
    }
}
