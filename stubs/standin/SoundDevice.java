/*
 * Stand-in for the sound device, which these machines lack: a MixerProvider whose mixer hands
 * out silent Clips. A clip keeps its data, offers MASTER_GAIN, prints one line to stderr with
 * its frames and gain on each start, and sends STOP after its length. Registered through
 * META-INF/services/javax.sound.sampled.spi.MixerProvider.
 */
package standin;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SoundDevice extends MixerProvider {
	
	private static final Mixer.Info INFO = new Mixer.Info("Stand-in", "stubs", "Stand-in sound device", "1") {};
	private static final Timer STOPS = new Timer("SoundDevice", true);
	
	@Override public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] { INFO }; }
	
	@Override public Mixer getMixer(Mixer.Info info) {
		if ( info != null && info != INFO ) throw new IllegalArgumentException("Not this device: "+info);
		return (Mixer)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Mixer.class }, (mixer, m, args) -> {
			switch (m.getName()) {
				case "getMixerInfo": return INFO;
				case "getLine": return clip();
				case "equals": return mixer == args[0];
				case "hashCode": return System.identityHashCode(mixer);
				default: return null;  // only the members that Sounds calls are answered
			}
		});
	}
	
	private static Clip clip() {
		FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80, 6, 0.1f, -1, 0, "dB") {};
		List<LineListener> listeners = new CopyOnWriteArrayList<>();
		Object[] sound = new Object[2];  // format and data, kept by open
		return (Clip)Proxy.newProxyInstance(SoundDevice.class.getClassLoader(), new Class<?>[] { Clip.class }, (clip, m, args) -> {
			switch (m.getName()) {
				case "open":
					int off = (int)args[2], len = (int)args[3];
					sound[0] = args[0];
					sound[1] = Arrays.copyOfRange((byte[])args[1], off, off+len);
					return null;
				case "isControlSupported": return gain.getType().equals(args[0]);
				case "getControl":
					if ( !gain.getType().equals(args[0]) ) throw new IllegalArgumentException("Unsupported control: "+args[0]);
					return gain;
				case "addLineListener": listeners.add((LineListener)args[0]); return null;
				case "start":
					AudioFormat f = (AudioFormat)sound[0];
					long frames = ((byte[])sound[1]).length/f.getFrameSize();
					System.err.println("sound: "+frames+" frames, gain "+gain.getValue()+" dB");
					STOPS.schedule(new TimerTask() {
						public void run() {
							LineEvent e = new LineEvent((Clip)clip, LineEvent.Type.STOP, frames);
							for (LineListener l: listeners) l.update(e);
						}
					}, (long)(1000*frames/f.getFrameRate()));
					return null;
				case "equals": return clip == args[0];
				case "hashCode": return System.identityHashCode(clip);
				default: return null;  // only the members that Sounds calls are answered
			}
		});
	}
	
}
