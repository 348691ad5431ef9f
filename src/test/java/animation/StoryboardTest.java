/*
 * Runs a Storyboard with one animation and waits on a latch for it to stop. It then checks the
 * steps at which the animation started and was updated.
 */
package animation;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class StoryboardTest {
	
	@Test void animationStartsAtItsStepAndStoryboardStopsAtDuration() throws Exception {
		Storyboard s = new Storyboard();
		// A thread-safe list, because the callbacks may run on a thread other than the test's.
		List<Integer> events = new CopyOnWriteArrayList<>();
		s.add(new Animation(3) {
			// The step count is negated so the start entry cannot be confused with an update
			// value.
			@Override protected void start() { events.add(-s.stepsPerformed()); }
			@Override protected void update(int t) { events.add(t); }
		});
		CountDownLatch stopped = new CountDownLatch(1);
		s.addListener(new Storyboard.Listener() {
			public void updated(Storyboard sb, int step) {}
			public void stopped(Storyboard sb) { stopped.countDown(); }
		});
		s.start(5, 8);
		assertTrue(stopped.await(2, TimeUnit.SECONDS));
		// The start is expected at step 3, followed by updates 4 through 7 and none after.
		assertEquals(List.of(-3, 4, 5, 6, 7), events);
	}
	
}
