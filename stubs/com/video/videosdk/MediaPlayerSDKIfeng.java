package com.video.videosdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.video.videosdk.videoauth.AuthParam;
import com.video.videosdk.videoauth.VideoAuthClient;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the vendor video SDK's player (com.video.videosdk), which no registry serves. It
 * renders no frames: it reads the media it is given (a file path, a file: URL or an http(s) URL),
 * takes the duration and the video size from the MP4 header, counts the bytes read as the download
 * progress, and runs a playback clock. It reports to the callback handler with msg.obj set to
 * this player: {@link #MSG_START} once the header is read, {@link #MSG_VIDEO_PTS} while the clock
 * runs, and {@link #MSG_PAUSE}, {@link #MSG_SEEK}, {@link #MSG_END} and {@link #MSG_ERROR}
 * (arg1 {@link #ERROR_IO} or {@link #ERROR_UNSUPPORTED}).
 */
public class MediaPlayerSDKIfeng {
    public static final int MSG_VIDEO_PTS = 1;
    public static final int MSG_START = 2;
    public static final int MSG_PAUSE = 3;
    public static final int MSG_SEEK = 4;
    public static final int MSG_END = 5;
    public static final int MSG_ERROR = 8;
    public static final int ERROR_IO = -1004;
    public static final int ERROR_UNSUPPORTED = -1010;
    private static final long TICK_MS = 250;

    private static String cacheDir;

    private final MediaPlayerCommon.MediaPlayerType type;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler callback;
    private MediaPlayerCommon.MediaPlayerLogFlag logFlag;
    private volatile MediaPlayerCommon.MediaPlayerStatus status = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_IDLE;
    private volatile boolean released;
    private volatile long downloaded;
    private volatile long total = -1;
    private Thread reader;
    private boolean prepared;
    private long durationMs;
    private int width;
    private int height;
    private long basePosition;
    private long baseTime;
    private float speed = 1f;
    private float volume = 1f;
    private Surface surface;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released || status != MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START || !prepared) {
                return;
            }
            if (position() >= durationMs) {
                basePosition = durationMs;
                status = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
                send(MSG_END, 0, 0);
                return;
            }
            send(MSG_VIDEO_PTS, 0, 0);
            handler().postDelayed(this, TICK_MS);
        }
    };

    public MediaPlayerSDKIfeng() {
        this(MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG);
    }

    public MediaPlayerSDKIfeng(MediaPlayerCommon.MediaPlayerType type) {
        this.type = type;
    }

    /** Library set-up; only the cache folder is kept. */
    public static void init(Context context, String appId, String channel, String version, String deviceId,
            String product, String name, String cacheDirPath) {
        cacheDir = cacheDirPath;
    }

    public void init(MediaPlayerCommon.MediaPlayerLogFlag flag) {
        this.logFlag = flag;
    }

    public void setCallBackInfo(Handler handler) {
        this.callback = handler;
    }

    public MediaPlayerCommon.MediaPlayerType getMediaPlayerType() {
        return type;
    }

    public MediaPlayerCommon.MediaPlayerStatus getMeidaPlayStatus() {
        return status;
    }

    public boolean isMyMessage(Object obj) {
        return obj == this;
    }

    public void ifengPlayerSetURLWithVideoAuth(AuthParam param) {
        ifengPlayerSetURL(VideoAuthClient.getAuthParamString(param));
    }

    /** Starts reading the media on a background thread. */
    public void ifengPlayerSetURL(final String url) {
        if (released || url == null) {
            return;
        }
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readMedia(url);
            }
        }, "videosdk-reader");
        reader.setDaemon(true);
        reader.start();
    }

    public void ifengPlayerStart() {
        if (released) {
            return;
        }
        if (prepared && basePosition >= durationMs) {
            basePosition = 0;
        }
        baseTime = SystemClock.uptimeMillis();
        status = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START;
        handler().removeCallbacks(tick);
        if (prepared) {
            handler().post(tick);
        }
    }

    public void ifengPlayerPause() {
        if (released || status != MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START) {
            return;
        }
        basePosition = position();
        status = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_PAUSE;
        handler().removeCallbacks(tick);
        send(MSG_PAUSE, 0, 0);
    }

    public void ifengPlayerStop() {
        basePosition = position();
        status = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_STOP;
        handler().removeCallbacks(tick);
    }

    public void ifengPlayerRelease() {
        released = true;
        ifengPlayerStop();
        if (reader != null) {
            reader.interrupt();
        }
        surface = null;
    }

    public void ifengPlayerSeekToTime(long msec) {
        if (released) {
            return;
        }
        basePosition = Math.max(0, prepared ? Math.min(msec, durationMs) : msec);
        baseTime = SystemClock.uptimeMillis();
        send(MSG_SEEK, 0, 0);
    }

    public void ifengPlayerSetSpeed(float speed) {
        basePosition = position();
        baseTime = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    /**
     * The volume is only stored: no audio is decoded or played here, so unlike a real player the
     * value has no audible effect.
     */
    public void ifengPlayersetVolume(float volume) {
        this.volume = volume;
    }

    /**
     * The surface is only held until release and nothing is ever drawn into it, whereas a real
     * player renders its video onto the surface it is given.
     */
    public void ifengPlayerSetVideoSurface(Surface surface) {
        this.surface = surface;
    }

    /** The share of the media read so far, from 0 to 1. */
    public double ifengPlayerGetDownloadPercent() {
        long all = total;
        return all > 0 ? Math.min(1.0, (double) downloaded / all) : 0;
    }

    public long ifengPlayerGetCurrentShowTime() {
        return position();
    }

    public long ifengPlayerGetVideoLength() {
        return prepared ? durationMs : 0;
    }

    /**
     * Width and height come only from the first MP4 track header that gives a size, and stay 0
     * before the header is read or when no track header has one; no decoded video confirms them.
     */
    public int ifengVideoWidth() {
        return width;
    }

    public int ifengVideoHeight() {
        return height;
    }

    private long position() {
        long pos = basePosition;
        if (status == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START && prepared) {
            // Unlike a real player, the position follows the wall clock rather than decoded
            // frames: the time since the last start, seek or speed change, times the speed, is
            // added to the base. For example, 2000 ms after a start at 10000 ms with speed 1.5,
            // the position is 13000 ms, capped at the duration once the header is read.
            pos += (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
        }
        return prepared ? Math.min(pos, durationMs) : pos;
    }

    private Handler handler() {
        return callback != null ? callback : mainHandler;
    }

    private void send(int what, int arg1, int arg2) {
        if (callback != null && !released) {
            callback.sendMessage(Message.obtain(callback, what, arg1, arg2, this));
        }
    }

    private void readMedia(String url) {
        long[] header = null;
        try (InputStream in = open(url)) {
            DataInputStream data = new DataInputStream(in);
            while (!released) {
                long size;
                try {
                    size = data.readInt() & 0xffffffffL;
                } catch (EOFException end) {
                    break;
                }
                int t = data.readInt();
                long head = 8;
                if (size == 1) {
                    size = data.readLong();
                    head = 16;
                }
                if (t == fourcc("moov") && size > head && size - head < (64 << 20)) {
                    byte[] moov = new byte[(int) (size - head)];
                    data.readFully(moov);
                    header = new long[3];
                    readBoxes(moov, 0, moov.length, header);
                    final long[] found = header;
                    handler().post(new Runnable() {
                        @Override
                        public void run() {
                            onHeader(found);
                        }
                    });
                } else if (size == 0 || size < head) {
                    skip(data, Long.MAX_VALUE);
                } else {
                    skip(data, size - head);
                }
            }
            if (header == null && !released) {
                fail(ERROR_UNSUPPORTED);
            }
        } catch (IOException e) {
            if (!released) {
                fail(header == null ? ERROR_IO : 0);
            }
        }
    }

    private InputStream open(String url) throws IOException {
        File file = url.startsWith("file:") ? new File(Uri.parse(url).getPath()) : new File(url);
        if (file.isFile()) {
            total = file.length();
            return new Counting(new FileInputStream(file));
        }
        // Network media comes through the app's server setting (news.server), as every request of the app does.
        URLConnection connection = new URL(unnamed.ApiConfig.server(url)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        total = connection.getContentLengthLong();
        return new Counting(connection.getInputStream());
    }

    private void fail(final int code) {
        if (code == 0) {
            return;
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                send(MSG_ERROR, code, 0);
            }
        });
    }

    private void onHeader(long[] header) {
        if (released || prepared) {
            return;
        }
        durationMs = header[0];
        width = (int) header[1];
        height = (int) header[2];
        prepared = true;
        if (status == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_IDLE) {
            status = MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_PREPARED;
        }
        send(MSG_START, 0, 0);
        if (status == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START) {
            baseTime = SystemClock.uptimeMillis();
            handler().post(tick);
        }
    }

    /** Reads mvhd (duration) and the first tkhd with a size (width, height) under moov. */
    private static void readBoxes(byte[] b, int from, int to, long[] out) {
        int off = from;
        while (off + 8 <= to) {
            long size = readInt(b, off) & 0xffffffffL;
            int type = (int) readInt(b, off + 4);
            if (size < 8 || off + size > to) {
                return;
            }
            int end = (int) (off + size);
            if (type == fourcc("trak") || type == fourcc("moov")) {
                readBoxes(b, off + 8, end, out);
            } else if (type == fourcc("mvhd") && end - off >= 40) {
                boolean v1 = b[off + 8] == 1;
                long timescale = readInt(b, off + (v1 ? 28 : 20)) & 0xffffffffL;
                long duration = v1 ? (readInt(b, off + 32) << 32) | (readInt(b, off + 36) & 0xffffffffL)
                        : readInt(b, off + 24) & 0xffffffffL;
                out[0] = timescale > 0 ? duration * 1000 / timescale : 0;
            } else if (type == fourcc("tkhd") && out[1] == 0) {
                int w = off + (b[off + 8] == 1 ? 96 : 84);
                if (w + 8 <= end) {
                    out[1] = (readInt(b, w) & 0xffffffffL) >>> 16;
                    out[2] = (readInt(b, w + 4) & 0xffffffffL) >>> 16;
                }
            }
            off = end;
        }
    }

    private static long readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static int fourcc(String s) {
        return (s.charAt(0) << 24) | (s.charAt(1) << 16) | (s.charAt(2) << 8) | s.charAt(3);
    }

    private void skip(InputStream in, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0 && !released) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                return;
            }
            n -= r;
        }
    }

    /** Counts the bytes read, for the download progress. */
    private class Counting extends FilterInputStream {
        Counting(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int r = super.read();
            if (r >= 0) {
                downloaded++;
            }
            return r;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int r = super.read(b, off, len);
            if (r > 0) {
                downloaded += r;
            }
            return r;
        }
    }
}
