package com.fenrotro.crazypads.audio;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A pad's sample: the name of its WAV file (a path, or an asset name) and, once a recording is
 * mixed, its 16-bit PCM samples.
 */
public class Sound {

    private String name;
    private short[] samples;


    /**
     * Names the sample and forgets the samples read for the previous one.
     */
    public void setName(String name) {
        this.name = name;
        // Clearing the samples forces the next getSamples to read the new file.
        samples = null;
    }

    /**
     * Reads the samples of the WAV's data chunk, from a file or from the assets.
     */
    short[] getSamples(Context context, boolean fromFile) throws IOException {
        if (samples == null) {
            // Only the data chunk is used. Its bytes are taken as 16-bit little-endian mono,
            // whatever the fmt chunk says.
            InputStream in = fromFile ? new FileInputStream(name) : context.getAssets().open(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int count;
            while ((count = in.read(chunk)) != -1) {
                bytes.write(chunk, 0, count);
            }
            in.close();
            byte[] wav = bytes.toByteArray();
            // RIFF chunks follow the 12-byte header: a 4-byte id, a little-endian size, the data
            int offset = 12;
            while (offset + 8 <= wav.length && !new String(wav, offset, 4, "US-ASCII").equals("data")) {
                // Odd-sized chunks carry one pad byte. A 16-byte fmt chunk at 12 moves the offset
                // to 36.
                offset += 8 + readInt(wav, offset + 4) + (readInt(wav, offset + 4) & 1);
            }
            // AudioRecorder turns this exception into a silent segment.
            if (offset + 8 > wav.length) {
                throw new IOException("No data chunk in " + name);
            }
            // The size is clamped to the bytes present, so a cut-short file yields what it holds.
            int size = Math.min(readInt(wav, offset + 4), wav.length - offset - 8);
            // A trailing odd byte is dropped.
            samples = new short[size / 2];
            for (int i = 0; i < samples.length; i++) {
                // The low byte is masked to stay unsigned and the high byte keeps its sign: bytes
                // 0x00, 0x80 give -32768.
                samples[i] = (short) ((wav[offset + 8 + 2 * i] & 0xff) | (wav[offset + 9 + 2 * i] << 8));
            }
        }
        return samples;
    }

    private static int readInt(byte[] data, int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8 | (data[at + 2] & 0xff) << 16 | (data[at + 3] & 0xff) << 24;
    }

}
