/*
 * Mutable holder for one int array, which the setter stores and the getter returns as the same
 * reference.
 */
package com.brinemex.xtremefontengine;

final class InstructionHolder {

	int[] instructions;

	public void setInstructions(int[] instructions)
	{
		this.instructions = instructions;
	}

	public int[] getInstructions()
	{
		return this.instructions;
	}

}
