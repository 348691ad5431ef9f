package animation;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class Storyboard {
	//<editor-fold defaultstate="collapsed" desc="Fields">
	private LinkedList<Listener> listeners = new LinkedList<>();
	private LinkedList<Animation> anims = new LinkedList<>();
	private int step;
	private int life;
	private Timer t = null;
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Nested">
	//<editor-fold desc="Listener">
	public static interface Listener {
		public abstract void updated(Storyboard sb, int step);

		public abstract void stopped(Storyboard sb);
	}
	//</editor-fold>

	//<editor-fold desc="StoryboardTask">
	private class StoryboardTask extends TimerTask {
		@Override
		public void run() {
			synchronized (Storyboard.this) {
				step++;

				if (step == life) {
					stop();
					return;
				}

				for (Animation a : anims) {
					if (a.start == step)
						a.startAnim();
					else if (a.start < step)
						a.updateAnim(step);
				}

				for (Listener l : listeners)
					l.updated(Storyboard.this, step);
			}
		}
	}
	//</editor-fold>
	//</editor-fold>

	public Storyboard() {
		step = 0;
	}

	//<editor-fold defaultstate="collapsed" desc="addListener">
	public synchronized void addListener(Listener l) {
		listeners.add(l);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="removeListener">
	public synchronized void removeListener(Listener l) {
		listeners.remove(l);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="add">
	public synchronized void add(Animation a) {
		anims.add(a);

		if (t != null && a.start <= step)
			a.startAnim();
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="remove">
	public synchronized void remove(Animation a) {
		anims.remove(a);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="stepsPerformed">
	public synchronized int stepsPerformed() {
		return step;
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="start">
	/**
	 * Starts running storyboard animations
	 *
	 * @param period - update period in milliseconds
	 */
	public synchronized void start(int period) {
		start(period, 0);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="start">
	/**
	 * Starts running storyboard animations
	 *
	 * @param period   - update period in milliseconds
	 * @param duration - total storyboard duration in steps
	 */
	public synchronized void start(int period, int duration) {
		if (period <= 0)
			throw new IllegalArgumentException("Period must be greater than 0.");

		if (t == null) {
			life = duration;
			step = 0;

			for (Animation a : anims)
				if (a.start == 0)
					a.startAnim();

			t = new Timer("Storyboard");
			t.scheduleAtFixedRate(new StoryboardTask(), period, period);
		}
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="stop">
	/**
	 * Stops storyboard animation
	 */
	public synchronized void stop() {
		if (t == null)
			return;

		t.cancel();
		t = null;
		step = 0;

		for (Listener l : listeners)
			l.stopped(this);
	}
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="restart">
	/**
	 * Restarts the storyboard
	 */
	public synchronized void restart() {
		if (t != null) {
			step = 0;

			for (Animation a : anims)
				if (a.start == 0)
					a.startAnim();
		}
	}
	//</editor-fold>
}
