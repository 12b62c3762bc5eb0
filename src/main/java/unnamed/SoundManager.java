/*
 * Plays the music and sound effects listed in SoundFiles through MIDP Players, making each player
 * the first time its index is used and keeping it for reuse. playMusic remembers the current track
 * and loop count, so toggle and resume can start it again. Effects started with play run once and
 * are not remembered. The on/off flag is static and shared by every instance, while the track,
 * loop count and pause flag belong to each instance. Errors from making or driving a player are
 * caught and ignored, so a failure only means silence.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music and sound effects from SoundFiles, played while sound is on. A player that cannot be made
 * (no audio device) is skipped.
 */
public final class SoundManager {
    private static boolean enabled = true;
    /**
     * One slot per sound index; null means the player is not made yet or making it failed, so the
     * next use tries again.
     */
    private final Player[] players = new Player[SoundFiles.soundCount];
    /**
     * Set to -1 when no music is current; toggle and resume only restart music when this is 0 or
     * more.
     */
    private int musicIndex = -1;
    private int musicLoops;
    private boolean paused;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private Player player(int index) {
        if (players[index] == null) {
            try {
                String file = SoundFiles.soundFiles[index];
                InputStream in = getClass().getResourceAsStream("/" + file);
                // The file extension picks the content type: names ending in ".mid" play as
                // audio/midi, and every other name plays as audio/x-wav.
                players[index] = Manager.createPlayer(in, file.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
                players[index].realize();
            } catch (Throwable e) {
                // Also clears a player that was created but failed to realize, so a broken player
                // is never kept.
                players[index] = null;
            }
        }
        return players[index];
    }

    private void start(int index, int loops) {
        Player p = player(index);
        if (p != null) {
            try {
                // Stopping and rewinding first makes a sound that is already playing start over
                // from the beginning.
                p.stop();
                p.setMediaTime(0);
                p.setLoopCount(loops);
                p.start();
            } catch (Throwable e) {
            }
        }
    }

    /** Loops -1 plays for ever. */
    public void playMusic(int index, int loops) {
        // Recorded even while sound is off, so a later toggle(true) can start this track.
        musicIndex = index;
        musicLoops = loops;
        paused = false;
        if (enabled) {
            start(index, loops);
        }
    }

    public void play(int index) {
        if (enabled) {
            start(index, 1);
        }
    }

    /** Switches sound on or off; with restartMusic the music follows. */
    public void toggle(boolean restartMusic) {
        enabled = !enabled;
        if (!enabled) {
            // Turning sound off stops effects as well as music but keeps musicIndex, so music can
            // come back.
            stopPlayers();
        } else if (restartMusic && musicIndex >= 0) {
            start(musicIndex, musicLoops);
        }
    }

    private void stopPlayers() {
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null) {
                    players[i].stop();
                }
            } catch (Throwable e) {
            }
        }
    }

    public void stop() {
        // Forgetting the track means neither toggle nor resume will restart it.
        musicIndex = -1;
        stopPlayers();
    }

    public void pause() {
        // Unlike stop, this keeps musicIndex so resume can start the same track again.
        paused = true;
        stopPlayers();
    }

    /** Starts the music again after pause, if sound is on. */
    public void resume() {
        if (paused && enabled && musicIndex >= 0) {
            start(musicIndex, musicLoops);
        }
        // Cleared even when nothing restarts, so a second resume without a pause does nothing.
        paused = false;
    }
}
