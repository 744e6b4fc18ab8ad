// Stand-in for the SVGA player, which no registry serves: reads an SVGA 2 movie (zlib-deflated protobuf) on a
// worker thread, as far as its timing, and answers on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.zip.InflaterInputStream;

public class SVGAParser {
    private final Context mContext;

    public SVGAParser(Context context) {
        mContext = context;
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public void decodeFromURL(URL url, ParseCompletion callback, Object playCallback) {
        decode(url::openStream, callback);
    }

    /** The stream is read to its end and closed. */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream, Object playCallback, String alias) {
        // closeInputStream is ignored and the stream always closed after reading, whereas the
        // library closes it only when that flag is true.
        decode(() -> inputStream, callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback, Object playCallback) {
        decode(() -> mContext.getAssets().open(name), callback);
    }

    private void decode(Callable<InputStream> source, ParseCompletion callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = source.call()) {
                SVGAVideoEntity videoItem = read(in);
                main.post(() -> callback.onComplete(videoItem));
            } catch (Exception e) {
                main.post(callback::onError);
            }
        }).start();
    }

    /** The movie's field 2 is its params, whose fields 3 and 4 are the fps and the frame count. */
    private static SVGAVideoEntity read(InputStream in) throws IOException {
        CodedInputStream movie = CodedInputStream.newInstance(new InflaterInputStream(in));
        int fps = 0;
        int frames = 0;
        for (int tag = movie.readTag(); tag != 0; tag = movie.readTag()) {
            if (tag != (2 << 3 | WireFormat.WIRETYPE_LENGTH_DELIMITED)) {
                movie.skipField(tag);
                continue;
            }
            int limit = movie.pushLimit(movie.readRawVarint32());
            for (int param = movie.readTag(); param != 0; param = movie.readTag()) {
                if (param == (3 << 3 | WireFormat.WIRETYPE_VARINT)) {
                    fps = movie.readInt32();
                } else if (param == (4 << 3 | WireFormat.WIRETYPE_VARINT)) {
                    frames = movie.readInt32();
                } else {
                    movie.skipField(param);
                }
            }
            movie.popLimit(limit);
        }
        if (fps <= 0 || frames <= 0) {
            throw new IOException("not an SVGA movie");
        }
        return new SVGAVideoEntity(fps, frames);
    }
}
