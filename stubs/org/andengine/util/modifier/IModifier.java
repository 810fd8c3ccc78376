// Stand-in for AndEngine's IModifier: something that changes an item over updates until it is finished.
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Returns the seconds it used, which is less than given when it finishes. */
	float onUpdate(float pSecondsElapsed, T pItem);

	void reset();

	boolean isFinished();

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
