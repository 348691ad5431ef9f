package animation;

public abstract class Animation {
	//<editor-fold defaultstate="collapsed" desc="Fields">
	public final int start;
	protected int step;
	//</editor-fold>

	public Animation(int start) {
		if (start < 0)
			throw new IllegalArgumentException("Start time cannot be negative.");

		this.start = start;
	}

	void startAnim() {
		step = 0;
		start();
	}

	void updateAnim(int storyboardStep) {
		step++;
		update(storyboardStep);
	}

	//<editor-fold defaultstate="collapsed" desc="start">
	/**
	 * Called when this animation begins.
	 */
	protected void start() {
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="update">
	/**
	 * Updates the animation state.
	 *
	 * @param storyboardStep - current storyboard step.
	 */
	protected void update(int storyboardStep) {
	}
	//</editor-fold>
}
