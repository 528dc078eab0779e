/*
 * Wraps a MIDI player built from the classpath resource "/<name>.mid", which is realized and
 * prefetched when constructed. Exceptions during setup are swallowed. If player creation itself
 * fails, player stays null, and play, stop and close then do nothing. close releases the player
 * and sets it to null, so later play calls return at once.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer
{
    private Player player;

    public MidiPlayer(String name) // 默认循环播放
    {
        String filename = "/" + name + ".mid";
        InputStream fis = getClass().getResourceAsStream(filename);
        try
        {
            player = Manager.createPlayer(fis, "audio/midi");
            player.realize();
            player.prefetch();
            // A loop count of -1 repeats the track until it is stopped.
            player.setLoopCount(-1);
        }catch (Exception exception) {}
    }


    public MidiPlayer(String fileName, int playCount) // 自定义播放次数
    {
        String filename = "/" + fileName + ".mid";
        InputStream fis = getClass().getResourceAsStream(filename);

        try
        {
            player = Manager.createPlayer(fis, "audio/midi");
            player.realize();
            player.prefetch();
            // playCount is handed straight to setLoopCount; -1 gives the same endless loop as the
            // other constructor.
            player.setLoopCount(playCount);
        } catch (Exception exception) {}
    }

    /**
     * Only a started player is stopped. A stopped player keeps its media position, so a later play
     * resumes from there.
     */
    public final void stop()
    {
        if (player != null && player.getState() == Player.STARTED) {
            try
            {
                player.stop();
            }
            catch (MediaException e) {}
        }
    }

    public final void play()
    {
        if (player == null) return;
        try
        {
            // Starts from whatever state the player is in, preparing it as needed. A STARTED
            // player returns early, so a running track is not restarted. States not listed, such
            // as CLOSED, fall through and do nothing.
            switch (player.getState())
            {
                case Player.STARTED: return;
                case Player.PREFETCHED:player.start();break;
                case Player.REALIZED:
                    player.prefetch();
                    player.start();
                    break;
                case Player.UNREALIZED:
                    player.prefetch();
                    player.realize();
                    player.start();
                    break;
            }
        }catch (MediaException e) {}
    }

    public final void close()
    {
        if (player == null) return;

        player.close();
        this.player = null;
    }
}
