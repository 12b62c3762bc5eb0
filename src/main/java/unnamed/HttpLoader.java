package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * Two-slot HTTP request queue. Slot 0 holds the request a worker is running; slot 1 holds one
 * request waiting behind it. The worker reads the slots through the static accessors below.
 */
final class HttpLoader
{
    final GameScreen2 owner;
    private String[] urls;
    private short[] ids;
    public boolean busy;
    private short state;
    private boolean stopped;
    private InputStream input;
    private HttpConnection connection;
    public int[] codes;
    /** The kind of each slot's request, 0 text or 1 image, which routes its result. */
    public short[] kinds;

    HttpLoader(GameScreen2 o)
    {
        this.owner = o;
        this.urls = new String[] { "", "" };
        this.ids = new short[] { -1, -1 };
        this.codes = new int[] { -1, -1 };
        this.kinds = new short[] { 0, 0 };
        this.busy = false;
        this.stopped = false;
        this.input = null;
        this.connection = null;
    }

    public final void requestHighscore(int code, short level, String url)
    {
        // The state is the kind of the request being queued; queue keeps it with its slot, so
        // the running request's result is still routed by its own kind in onLoaded.
        this.state = 0;

        if (queue(code, level, GameScreen2.server + "/highscore" + url))
            startWorker();
    }

    public final void requestImage(short id, String url)
    {
        this.state = 1;
        int idx = url.indexOf(".gif?");

        // Ask for a jpg instead of a gif, passing the original query along
        if (idx > 0)
            url = url.substring(0, idx) + ".jpg?query=true&" + url.substring(idx + 5);

        if (queue(-1, id, GameScreen2.resolveUrl(url)))
            startWorker();
    }

    // Slot 0 is the request that starts a worker; while busy, requests go to slot 1.
    private boolean queue(int code, short id, String url)
    {
        byte slot = 0;

        if (busy)
        {
            if (state == 1)
                slot = 1;
            else if (!url.equals(this.urls[0]))
            {
                slot = 1;

                stop();
            }
            else
            {
                return false;
            }
        }

        this.ids[slot] = id;
        this.codes[slot] = code;
        this.urls[slot] = url;
        this.kinds[slot] = this.state;

        return (slot == 0);
    }

    public final void reset()
    {
        // Both URLs are cleared, so the next request never matches slot 0 as a duplicate.
        this.urls[1] = (this.urls[0] = "");

        stop();
    }

    public final void stop()
    {
        // This does nothing when idle. The connection is closed before the stream, and the stopped
        // flag is set first so the worker can treat the resulting IOException as a cancel.
        try
        {
            if (!this.busy)
                return;

            this.stopped = true;

            if (this.connection != null)
            {
                this.connection.close();
                this.connection = null;
            }

            if (this.input == null)
                return;

            this.input.close();
            this.input = null;
        }
        catch (IOException e)
        {
        }
    }

    private void startWorker()
    {
        new HttpFetchThread(this).start();
    }

    static String[] getUrls(HttpLoader loader) {
		return loader.urls;
	}

	static InputStream getInput(HttpLoader loader) {
		return loader.input;
	}

	static HttpConnection getConnection(HttpLoader loader) {
		return loader.connection;
	}

	static void setInput(HttpLoader loader, InputStream input) {
		loader.input = input;
	}

	static void setConnection(HttpLoader loader, HttpConnection connection) {
		loader.connection = connection;
	}

	static short getState(HttpLoader loader) {
		return loader.kinds[0];
	}

	static short[] getIds(HttpLoader loader) {
		return loader.ids;
	}

	static void resetStopped(HttpLoader loader, boolean value) {
		loader.stopped = false;
	}

	static boolean isStopped(HttpLoader loader) {
		return loader.stopped;
	}

	/**
	 * Only highscore requests (state 0) trigger onTextLoaded, and only while the current
	 * screen is in state 9. Clearing busy last keeps new requests queued behind this one until it
	 * has finished.
	 */
	static void onLoaded(HttpLoader loader, String result) {
		if (loader.kinds[0] != 1)
		    loader.owner.messageBox.showOnce(result);

		if (Core.GameCanvas.app.currentScreen.screenId == 9)
		{
		    final GameScreen2 screen = (GameScreen2)Core.GameCanvas.app.currentScreen;

		    if (loader.kinds[0] == 0)
		        screen.onTextLoaded(loader.ids[0], null);
		    else // a failed image gets no bytes, so that the next image is asked for
		        screen.onBytesLoaded(loader.ids[0], new byte[0]);
		}

		loader.busy = false;
		loader.stopped = false;
	}
}
