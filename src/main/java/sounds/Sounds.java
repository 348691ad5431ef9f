/*
 * Plays four short WAV sound effects, each read from a resource next to the class into a byte
 * buffer at class initialisation. A resource that fails to load leaves its field null, and the
 * public methods then play nothing for it. Each play opens a new Clip from the default mixer on
 * the stored bytes, sets its master gain where supported, and closes it when playback stops.
 * Positional effects take their gain from the squared distance between the event and the given
 * tank, and skip any sound whose gain is positive.
 */
package sounds;

import java.io.DataInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.UnsupportedAudioFileException;

import jta.client.game.Bullet;
import jta.client.game.MyTank;
import jta.client.game.Tank;

public class Sounds {

    private static class Sound implements LineListener {
        public final AudioFormat format;
        public final Line.Info info;
        public final byte[] data;

        /**
         * Any load failure yields null instead of an exception, so static field initialisation
         * cannot fail.
         */
        public static Sound get(String file) {
            try {
                return new Sound(file);
            } catch (Exception ex) {
                return null;
            }
        }

        public Sound(String file) throws IOException, UnsupportedAudioFileException {
            try (AudioInputStream in = AudioSystem.getAudioInputStream(Sounds.class.getResource(file))) {
                format = in.getFormat();
                info = new DataLine.Info(Clip.class, format);
                // The buffer holds frames times bytes per frame, so readFully reads the whole
                // stream.
                data = new byte[(int)in.getFrameLength() * format.getFrameSize()];
                new DataInputStream(in).readFully(data);
            }
        }

        @Override
        public void update(LineEvent e) {
            // Closing on STOP releases each clip when it finishes, since play opens a new clip for
            // every call.
            if (e.getType() == LineEvent.Type.STOP) {
                e.getLine().close();
            }
        }

        public void play(float gain) {
            if (mixer != null)
                try {
                    Clip c = (Clip)mixer.getLine(info);
                    open(c);
                    // Gain is set only when the line offers a master gain control; otherwise the
                    // clip plays at its default level.
                    if (c.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                        ((FloatControl)c.getControl(FloatControl.Type.MASTER_GAIN)).setValue(gain);
                    }
                    c.addLineListener(this);
                    c.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }

        private void open(Clip c) throws LineUnavailableException, IllegalArgumentException, SecurityException {
            c.open(format, data, 0, data.length);
        }
    }

    private static final Sound msg = Sound.get("msg.wav");
    private static final Sound shot = Sound.get("shot.wav");
    private static final Sound bullExpl = Sound.get("bullet.wav");
    private static final Sound tankExpl = Sound.get("tank.wav");
    /**
     * A null mixer info selects the system default mixer.
     */
    private static final Mixer mixer = AudioSystem.getMixer(null);

    public static void playMessage() {
        if (msg != null) msg.play(.0f);
    }

    public static void playShoot() {
        if (shot != null) shot.play(.0f);
    }

    public static void playShoot(Bullet b, MyTank me) {
        if (shot != null) {
            float g = gain(b.getX(), b.getY(), me);
            if (g <= 0) shot.play(g);
        }
    }

    public static void playBulletExplosion(Bullet b, Tank me) {
        if (bullExpl != null) {
            float g = gain(b.getX(), b.getY(), me);
            if (g <= 0) bullExpl.play(g);
        }
    }

    public static void playTankExplosion(Tank dead, Tank me) {
        if (tankExpl != null) {
            // The player's own tank explodes at 0 dB rather than at a distance-based gain.
            float g = dead == me ? 0 : gain(dead.getX(), dead.getY(), me);
            if (g <= 0) tankExpl.play(g);
        }
    }
    
    // Master gain in dB by squared distance; a positive result means out of hearing range.
    private static float gain(float x, float y, Tank me) {
        float dx = x - me.getX();
        float dy = y - me.getY();
        float r = dx*dx + dy*dy;
        final float MAX = 2.43E06f;
        if (r > MAX) return 1.0f;
        // Example: a distance of 50 gives r = 2500 and 0 dB; r = 1.215E06, half of MAX, gives
        // -12.5 dB; beyond about 1559 units r exceeds MAX and 1 is returned.
        if (r <= 2500.0f) return 0.0f;
        return -25.0f * r / MAX;
    }
}
