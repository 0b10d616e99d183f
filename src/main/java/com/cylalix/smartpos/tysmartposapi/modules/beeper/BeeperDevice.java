package com.cylalix.smartpos.tysmartposapi.modules.beeper;

/**
 * Beeper control. Call release() when finished to free the beeper.
 */
public interface BeeperDevice {
	
    /**
     * Beep once.
     */
	public abstract void beep();
	
	/**
	 * Set beep times and once duration.
	 * 
	 * @param freq
	 * 			Frequency
	 * @param cnt
	 * 			Beep times
	 * @param on
	 * 			Duration
	 * @param off
	 * 			Pause
	 */
	public abstract void beep(int freq, int cnt, float on, float off);

	/**
	 * Set once duration.
	 * @param freq
	 * 			Frequency
	 * @param on
	 * 			Duration
	 * @param off
	 * 			Pause
	 */
	public abstract void beep(int freq, float on, float off);

	/**
	 * Release beeper.
	 */
	public abstract void release();
	
}
