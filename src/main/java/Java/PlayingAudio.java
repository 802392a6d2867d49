package Java;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A sound played through a javax.sound Clip. The sound is a classpath resource or, when there is
 * none of that name, a file. With strict set, a machine without a sound device makes the
 * constructor throw; otherwise a silent clip stands in, so the caller's sounds make no noise.
 */
public final class PlayingAudio
{
    /**
     * The stream last opened into the clip. setStream changes it only when opening succeeds.
     */
    public AudioInputStream audioStream;
    public Clip clip;

    public PlayingAudio(String name, boolean strict) throws IOException
    {
        // getAudioInputStream reports an unreadable sound as null. The constructor turns that into
        // an IOException, so a built object always has a stream.
        audioStream = getAudioInputStream(name, strict);
        if (audioStream == null)
            throw new IOException("No sound " + name);
        try
        {
            clip = AudioSystem.getClip();
        }
        catch (LineUnavailableException | IllegalArgumentException | SecurityException e)
        {
            // When strict is false, a missing or refused sound line is not an error. The silent
            // proxy stands in and the object is still usable.
            if (strict)
                throw new IOException(e.getMessage());
            clip = silentClip();
        }
        // An open failure here is only printed, so the constructor returns even when the clip
        // never opened.
        setStream(audioStream);
    }

    /**
     * The stream of the named sound, or null when it cannot be read.
     */
    public static AudioInputStream getAudioInputStream(String name, boolean strict)
    {
        try
        {
            URL url = PlayingAudio.class.getClassLoader().getResource(name);
            // A classpath resource wins over a file of the same name. A missing file throws
            // FileNotFoundException, which is reported as null.
            InputStream in = url != null ? url.openStream() : new FileInputStream(name);
            // AudioSystem needs mark and reset on a plain InputStream to detect the format, and
            // the buffered wrapper provides them.
            return AudioSystem.getAudioInputStream(new BufferedInputStream(in));
        }
        catch (IOException | UnsupportedAudioFileException e)
        {
            return null;
        }
    }

    public void setStream(AudioInputStream stream)
    {
        try
        {
            // A clip that is already open refuses open, so it is closed first. Closing an unopened
            // clip does nothing.
            clip.close();
            clip.open(stream);
            audioStream = stream;
        }
        catch (LineUnavailableException | IOException e)
        {
            System.err.println("PlayingAudio: " + e.getMessage());
        }
    }

    /**
     * Plays from the start and then repeats count more times; -1 repeats until stop.
     */
    public void loop(int count)
    {
        // Rewinding makes every loop call start from the beginning, not from where stop left off.
        clip.setFramePosition(0);
        clip.loop(count);
    }

    public void stop()
    {
        clip.stop();
    }

    private static Clip silentClip()
    {
        // Every call returns false, zero or null, including equals, hashCode and toString. Void
        // methods also get null, which the proxy accepts.
        return (Clip) Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class[]{Clip.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                Class type = method.getReturnType();
                if (type == boolean.class)
                    return false;
                if (type == int.class)
                    return 0;
                if (type == long.class)
                    return 0L;
                if (type == float.class)
                    return 0f;
                return null;
            }
        });
    }
}
