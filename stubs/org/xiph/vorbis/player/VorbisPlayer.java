// Stand-in for the app's VorbisPlayer (org.xiph.vorbis.player), a native-decoder wrapper that no
// registry serves. Only what AndroidAudio calls: decode a whole Ogg Vorbis asset into memory for
// AudioPlayer. Decoding is done in pure Java with JOrbis.
package org.xiph.vorbis.player;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.os.Handler;

import com.cyverel.android.games.framework.impl.ByteSlice;
import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VorbisPlayer {

    private static final int READ_SIZE = 4096;

    private final String assetPath;
    private final AssetManager assets;

    /**
     * @param assetPath path of the .ogg file in the assets
     * @param assets    where to read it from
     * @param handler   not used: decoding is synchronous
     */
    public VorbisPlayer(String assetPath, AssetManager assets, Handler handler) {
        this.assetPath = assetPath;
        this.assets = assets;
    }

    /**
     * Decodes the first logical stream of the file. The slice holds the whole sound as 16-bit
     * signed little-endian PCM, interleaved when stereo; as AudioPlayer reads it, its offset is
     * the AudioFormat channel configuration (mono or stereo) and its length the sample rate.
     * Files with more than two channels keep their first two.
     */
    public ByteSlice decode() throws IOException {
        InputStream in = assets.open(assetPath);
        SyncState sync = new SyncState();
        StreamState stream = new StreamState();
        Page page = new Page();
        Packet packet = new Packet();
        Info info = new Info();
        Comment comment = new Comment();
        DspState dsp = new DspState();
        Block block = new Block(dsp);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        float[][][] pcmOut = new float[1][][];
        int[] pcmIndex = null;
        int outChannels = 0;
        byte[] chunk = new byte[0];
        int sampleRate = 0;
        int headers = 0;
        boolean started = false;
        boolean eos = false;

        sync.init();
        info.init();
        comment.init();
        try {
            while (!eos) {
                int offset = sync.buffer(READ_SIZE);
                int read = in.read(sync.data, offset, READ_SIZE);
                if (read <= 0) {
                    break;
                }
                sync.wrote(read);

                int result;
                while (!eos && (result = sync.pageout(page)) != 0) {
                    if (result < 0) {
                        continue; // lost sync: skip to the next page
                    }
                    if (!started) {
                        stream.init(page.serialno());
                        started = true;
                    }
                    if (stream.pagein(page) < 0) {
                        continue; // page of another logical stream
                    }
                    while ((result = stream.packetout(packet)) != 0) {
                        if (result < 0) {
                            continue; // gap in the data
                        }
                        // The first three packets are the identification, comment and setup
                        // headers.
                        if (headers < 3) {
                            if (info.synthesis_headerin(comment, packet) < 0) {
                                throw new IOException("Not Vorbis data: " + assetPath);
                            }
                            if (++headers == 3) {
                                dsp.synthesis_init(info);
                                block.init(dsp);
                                pcmIndex = new int[info.channels];
                                outChannels = Math.min(info.channels, 2);
                                sampleRate = info.rate;
                            }
                            continue;
                        }
                        if (block.synthesis(packet) == 0) {
                            dsp.synthesis_blockin(block);
                        }
                        int samples;
                        while ((samples = dsp.synthesis_pcmout(pcmOut, pcmIndex)) > 0) {
                            float[][] pcm = pcmOut[0];
                            int length = samples * outChannels * 2;
                            if (chunk.length < length) {
                                chunk = new byte[length];
                            }
                            int b = 0;
                            for (int s = 0; s < samples; s++) {
                                for (int c = 0; c < outChannels; c++) {
                                    int value = Math.round(pcm[c][pcmIndex[c] + s] * 32767f);
                                    if (value > 32767) {
                                        value = 32767;
                                    } else if (value < -32768) {
                                        value = -32768;
                                    }
                                    chunk[b++] = (byte) value;
                                    chunk[b++] = (byte) (value >> 8);
                                }
                            }
                            out.write(chunk, 0, length);
                            dsp.synthesis_read(samples);
                        }
                    }
                    if (page.eos() != 0) {
                        eos = true;
                    }
                }
            }
            if (headers < 3) {
                throw new IOException("Incomplete Vorbis stream: " + assetPath);
            }
            block.clear();
            dsp.clear();
        } finally {
            stream.clear();
            info.clear();
            sync.clear();
            in.close();
        }

        int channelConfig = outChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        return new ByteSlice(out.toByteArray(), channelConfig, sampleRate);
    }
}
