/*
 * Indexes an MP3 or 16-bit PCM WAV file as frames, each kept as a byte offset, a byte length and a
 * gain in three parallel arrays. create chooses readMp3 or readWav by extension and reads the
 * whole file at once. readMp3 slides over the bytes looking for valid Layer III headers and takes
 * each gain from the side info. readWav walks the RIFF chunks and cuts the data chunk into fixed
 * blocks with an RMS gain. WriteFile later reopens the input and copies a frame range by the
 * stored offsets, so the file must not change in between.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Soundfile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Splits an .mp3 or a 16-bit PCM .wav file into frames without decoding it, so that a waveform can
 * be drawn and a range of frames written to a new file.
 *
 * MP3: every MPEG-1/2/2.5 Layer III frame is a frame here; its gain is the largest global_gain of
 * its side info (a loudness step, 0 for parts that hold no coded audio). WAV: a frame is
 * WAV_SAMPLES_PER_FRAME samples, its gain the RMS of the samples (channels mixed).
 */
public class CheapSoundFile {

    /**
     * Told how much of the file has been read, at most once per percent. Returning false stops
     * reading; the frames read so far are kept.
     */
    public interface ProgressListener {
        /**
         * Receives whole percents divided by 100: byte 5,000 of 200,000 gives 0.02.
         */
        boolean reportProgress(double fractionComplete);
    }

    public static final String TYPE_MP3 = "MP3";
    public static final String TYPE_WAV = "WAV";

    /**
     * Same count as an MPEG-1 Layer III frame; at 44100 Hz one frame lasts about 26.1 ms.
     */
    private static final int WAV_SAMPLES_PER_FRAME = 1152;

    /**
     * Kilobits per second, looked up by the header's 4-bit bitrate index. Indexes 0 and 15 are
     * rejected before any lookup, and index 9 here gives 128.
     */
    private static final int[] BITRATES_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * Looked up by the 2-bit rate index, which is never 3 here; mp3SampleRate halves these for
     * MPEG-2 and quarters them for MPEG-2.5.
     */
    private static final int[] SAMPLE_RATES_MPEG1 = {44100, 48000, 32000};

    private final File mInputFile;
    private final String mFileType;
    private ProgressListener mProgressListener;
    /**
     * Set by the WAV fmt chunk or the first MP3 frame; stays 0 for an MP3 with no frame.
     */
    private int mSampleRate;
    private int mChannels;
    private int mSamplesPerFrame;
    private int mNumFrames;
    /**
     * Indexed by frame and valid up to mNumFrames: the frame's absolute offset in the input.
     * Starts at 256 entries and doubles in addFrame.
     */
    private int[] mFrameOffsets = new int[256];
    private int[] mFrameLens = new int[256];
    /**
     * MP3: a global_gain from 0 to 255; WAV: an RMS from 0 to 32768.
     */
    private int[] mFrameGains = new int[256];

    // WAV only: where the PCM data starts and how many bytes of it there are.
    private long mDataOffset;
    private long mDataSize;

    private int mLastPercent = -1;
    /**
     * Set when the listener returns false and never cleared; both read loops test it before each
     * frame.
     */
    private boolean mStopped;

    private CheapSoundFile(File file, String fileType) {
        mInputFile = file;
        mFileType = fileType;
    }

    /**
     * Reads the file at path; null when its extension is neither .mp3 nor .wav.
     */
    public static CheapSoundFile create(String path, ProgressListener progressListener) throws IOException {
        String lower = path.toLowerCase();
        CheapSoundFile soundFile;
        if (lower.endsWith(".mp3")) {
            soundFile = new CheapSoundFile(new File(path), TYPE_MP3);
        } else if (lower.endsWith(".wav")) {
            soundFile = new CheapSoundFile(new File(path), TYPE_WAV);
        } else {
            return null;
        }
        soundFile.mProgressListener = progressListener;
        if (soundFile.mFileType.equals(TYPE_MP3)) {
            soundFile.readMp3();
        } else {
            soundFile.readWav();
        }
        return soundFile;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    public int[] getFrameGains() {
        return Arrays.copyOf(mFrameGains, mNumFrames);
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    /**
     * Writes frames startFrame .. startFrame + numFrames - 1 (cut at the last frame) to outFile:
     * MP3 frames are copied as they are, WAV frames get a new WAV header.
     */
    public void WriteFile(File outFile, int startFrame, int numFrames) throws IOException {
        // With 100 frames, startFrame 90 and numFrames 20 give endFrame 100, so ten frames are
        // written. If startFrame is not below endFrame, the MP3 output is empty and the WAV output
        // holds only a header.
        int endFrame = Math.min(startFrame + numFrames, mNumFrames);
        if (mFileType.equals(TYPE_MP3)) {
            writeMp3(outFile, startFrame, endFrame);
        } else {
            writeWav(outFile, startFrame, endFrame);
        }
    }

    // ---------------------------------------------------------------- reading

    private void reportProgress(long bytesRead) {
        if (mProgressListener == null) {
            return;
        }
        long length = mInputFile.length();
        // An empty input counts as complete; only a change of whole percent reaches the listener.
        int percent = length > 0 ? (int) (bytesRead * 100 / length) : 100;
        if (percent != mLastPercent) {
            mLastPercent = percent;
            if (!mProgressListener.reportProgress(percent / 100.0)) {
                mStopped = true;
            }
        }
    }

    private void addFrame(int offset, int len, int gain) {
        // All three arrays grow together, doubling from 256; the length is never 0, so doubling
        // always adds room.
        if (mNumFrames == mFrameOffsets.length) {
            int size = mNumFrames * 2;
            mFrameOffsets = Arrays.copyOf(mFrameOffsets, size);
            mFrameLens = Arrays.copyOf(mFrameLens, size);
            mFrameGains = Arrays.copyOf(mFrameGains, size);
        }
        mFrameOffsets[mNumFrames] = offset;
        mFrameLens[mNumFrames] = len;
        mFrameGains[mNumFrames] = gain;
        mNumFrames++;
    }

    private void readMp3() throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(mInputFile));
        try {
            // pos counts every byte taken from the file, tag included, so frame offsets are
            // absolute.
            int pos = skipId3v2(in);
            // The largest frame mp3FrameLength allows is 1441 bytes (144000 * 320 / 32000 + 1), so
            // every frame fits.
            byte[] frame = new byte[4096];
            int header = 0;
            int headerBytes = 0;
            boolean firstFrame = true;
            int b;
            // header is a window over the last four bytes; after a failed test it moves on by one
            // byte, so a header is found at any offset.
            while (!mStopped && (b = in.read()) >= 0) {
                pos++;
                header = (header << 8) | b;
                headerBytes++;
                if (headerBytes < 4) {
                    continue;
                }
                int frameLen = mp3FrameLength(header);
                if (frameLen <= 0) {
                    // no frame starts here: look one byte further
                    continue;
                }
                frame[0] = (byte) (header >>> 24);
                frame[1] = (byte) (header >>> 16);
                frame[2] = (byte) (header >>> 8);
                frame[3] = (byte) header;
                try {
                    // A frame cut off by the end of the file ends the scan and is not stored.
                    readFully(in, frame, 4, frameLen - 4);
                } catch (EOFException e) {
                    break;
                }
                int frameOffset = pos - 4;
                pos += frameLen - 4;
                headerBytes = 0;
                header = 0;

                boolean mpeg1 = ((frame[1] >> 3) & 3) == 3;
                int sampleRate = mp3SampleRate((frame[1] >> 3) & 3, (frame[2] >> 2) & 3);
                // Until a frame is stored, each valid frame sets the rate, samples per frame and
                // channels (mode 3 is one channel). After that, a frame at another rate is
                // skipped, so all stored frames share one rate.
                if (mNumFrames == 0) {
                    mSampleRate = sampleRate;
                    mSamplesPerFrame = mpeg1 ? 1152 : 576;
                    mChannels = ((frame[3] >> 6) & 3) == 3 ? 1 : 2;
                } else if (sampleRate != mSampleRate) {
                    continue;
                }
                // An encoder's Xing/Info/VBRI header sits in a frame of silence at the start. It is
                // left out so that a copied range never carries the whole file's frame count.
                if (firstFrame && isVbrHeaderFrame(frame, frameLen)) {
                    firstFrame = false;
                    continue;
                }
                firstFrame = false;
                addFrame(frameOffset, frameLen, mp3Gain(frame));
                reportProgress(pos);
            }
        } finally {
            in.close();
        }
        // Sends 100 % after the loop, also after an early stop, unless it was already sent.
        reportProgress(mInputFile.length());
    }

    /** Skips an ID3v2 tag at the start and returns the number of bytes read. */
    private static int skipId3v2(InputStream in) throws IOException {
        in.mark(10);
        byte[] head = new byte[10];
        int n = in.read(head, 0, 10);
        if (n == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
            // The size is four bytes of 7 bits each: 00 00 02 01 give 2 * 128 + 1 = 257, so
            // skipFully skips 257 and 267 is returned.
            int size = ((head[6] & 0x7f) << 21) | ((head[7] & 0x7f) << 14)
                    | ((head[8] & 0x7f) << 7) | (head[9] & 0x7f);
            if ((head[5] & 0x10) != 0) {
                size += 10; // footer
            }
            skipFully(in, size);
            return 10 + size;
        }
        in.reset();
        return 0;
    }

    /** Length in bytes of the Layer III frame starting with this header, or 0 when it is none. */
    private static int mp3FrameLength(int header) {
        if ((header & 0xFFE00000) != 0xFFE00000) {
            return 0;
        }
        int version = (header >> 19) & 3;      // 0 = MPEG2.5, 2 = MPEG2, 3 = MPEG1
        int layer = (header >> 17) & 3;        // 1 = Layer III
        int bitrateIndex = (header >> 12) & 15;
        int rateIndex = (header >> 10) & 3;
        int padding = (header >> 9) & 1;
        // Rejects the reserved version 1, layers other than III, bitrate indexes 0 and 15 and rate
        // index 3, which keeps the table lookups in range.
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int sampleRate = mp3SampleRate(version, rateIndex);
        if (version == 3) {
            // Index 9 (128 kbps) at 44100 Hz: 144000 * 128 / 44100 = 417 after integer division,
            // 418 with padding.
            return 144000 * BITRATES_MPEG1[bitrateIndex] / sampleRate + padding;
        }
        // Half the samples per frame, so half the factor: 64 kbps (index 8) at 22050 Hz gives
        // 72000 * 64 / 22050 = 208, plus padding.
        return 72000 * BITRATES_MPEG2[bitrateIndex] / sampleRate + padding;
    }

    private static int mp3SampleRate(int version, int rateIndex) {
        // Index 1 with version 2 gives 48000 / 2 = 24000; index 2 with version 0 gives 32000 / 4 =
        // 8000.
        int rate = SAMPLE_RATES_MPEG1[rateIndex];
        if (version == 2) {
            return rate / 2;
        } else if (version == 0) {
            return rate / 4;
        }
        return rate;
    }

    private static int sideInfoStart(byte[] frame) {
        // a CRC follows the header when the protection bit is 0
        return (frame[1] & 1) == 0 ? 6 : 4;
    }

    private static boolean isVbrHeaderFrame(byte[] frame, int frameLen) {
        boolean mpeg1 = ((frame[1] >> 3) & 3) == 3;
        boolean mono = ((frame[3] >> 6) & 3) == 3;
        // Side info is 17 or 32 bytes in MPEG-1 and 9 or 17 otherwise, depending on whether the
        // frame is mono. An Xing or Info tag is looked for at byte 4 plus that length, which is
        // byte 36 for MPEG-1 stereo.
        int sideInfoLen = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        int at = 4 + sideInfoLen;
        return matches(frame, frameLen, at, "Xing") || matches(frame, frameLen, at, "Info")
                || matches(frame, frameLen, 36, "VBRI");
    }

    private static boolean matches(byte[] data, int len, int at, String tag) {
        // Bounded by the frame's length, not the buffer's, so bytes left over from a longer
        // earlier frame never match.
        if (at + tag.length() > len) {
            return false;
        }
        for (int i = 0; i < tag.length(); i++) {
            if (data[at + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The largest global_gain over the frame's granules and channels; a granule without coded
     * bits (part2_3_length 0) counts as 0.
     */
    private static int mp3Gain(byte[] frame) {
        boolean mpeg1 = ((frame[1] >> 3) & 3) == 3;
        int channels = ((frame[3] >> 6) & 3) == 3 ? 1 : 2;
        int bit = sideInfoStart(frame) * 8;
        int granules;
        int granuleBits;
        // Skips main_data_begin, the private bits and scfsi. For MPEG-1 stereo without CRC the
        // cursor reaches 32 + 9 + 3 + 8 = 52, so the first global_gain is read at bit 73.
        if (mpeg1) {
            // main_data_begin, private bits, scfsi
            bit += 9 + (channels == 1 ? 5 : 3) + 4 * channels;
            granules = 2;
            // In each granule/channel block, part2_3_length is the first 12 bits and global_gain
            // is bits 21 to 28; MPEG-2 blocks are 4 bits longer.
            granuleBits = 59;
        } else {
            bit += 8 + (channels == 1 ? 1 : 2);
            granules = 1;
            granuleBits = 63;
        }
        int gain = 0;
        for (int gr = 0; gr < granules; gr++) {
            for (int ch = 0; ch < channels; ch++) {
                int part23Length = readBits(frame, bit, 12);
                int globalGain = readBits(frame, bit + 21, 8);
                // A block with no coded bits does not count, so a frame made only of empty blocks
                // has gain 0.
                if (part23Length > 0 && globalGain > gain) {
                    gain = globalGain;
                }
                bit += granuleBits;
            }
        }
        return gain;
    }

    private static int readBits(byte[] data, int bitOffset, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int bitPos = bitOffset + i;
            // Reads the most significant bit first: bit 73 is the second bit from the top of byte
            // 9.
            int bitValue = (data[bitPos >> 3] >> (7 - (bitPos & 7))) & 1;
            value = (value << 1) | bitValue;
        }
        return value;
    }

    private void readWav() throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(mInputFile)));
        try {
            byte[] id = new byte[4];
            in.readFully(id);
            readIntLE(in);
            byte[] wave = new byte[4];
            in.readFully(wave);
            if (!new String(id, "US-ASCII").equals("RIFF") || !new String(wave, "US-ASCII").equals("WAVE")) {
                throw new IOException("Not a WAV file: " + mInputFile);
            }
            long pos = 12;
            int bitsPerSample = 0;
            int format = 0;
            while (true) {
                in.readFully(id);
                // Chunk sizes are unsigned 32-bit, hence the mask to a long.
                long chunkSize = readIntLE(in) & 0xFFFFFFFFL;
                pos += 8;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    format = readShortLE(in);
                    mChannels = readShortLE(in);
                    mSampleRate = readIntLE(in);
                    readIntLE(in);   // byte rate
                    readShortLE(in); // block align
                    bitsPerSample = readShortLE(in);
                    // Skips fmt bytes beyond the 16 read, plus the pad byte of an odd size: a size
                    // of 18 skips 2.
                    skipFully(in, chunkSize - 16 + (chunkSize & 1));
                } else if (chunk.equals("data")) {
                    mDataOffset = pos;
                    // a streamed WAV may give a size larger than the file
                    mDataSize = Math.min(chunkSize, mInputFile.length() - pos);
                    break;
                } else {
                    skipFully(in, chunkSize + (chunkSize & 1));
                }
                pos += chunkSize + (chunkSize & 1);
            }
            // Checked only after data is found, so a fmt chunk placed after data is never read and
            // the file fails here.
            if (format != 1 || bitsPerSample != 16 || mChannels < 1) {
                throw new IOException("Only 16-bit PCM WAV files are supported");
            }
            mSamplesPerFrame = WAV_SAMPLES_PER_FRAME;
            int frameBytes = WAV_SAMPLES_PER_FRAME * mChannels * 2;
            byte[] buffer = new byte[frameBytes];
            long done = 0;
            while (!mStopped && done < mDataSize) {
                // The last frame may be short: 10000 data bytes in stereo give frames of 4608,
                // 4608 and 784.
                int len = (int) Math.min(frameBytes, mDataSize - done);
                in.readFully(buffer, 0, len);
                addFrame((int) (mDataOffset + done), len, rms(buffer, len, mChannels));
                done += len;
                reportProgress(mDataOffset + done);
            }
        } finally {
            in.close();
        }
        reportProgress(mInputFile.length());
    }

    /** RMS of the 16-bit little-endian samples, the channels of a sample averaged. */
    private static int rms(byte[] data, int len, int channels) {
        // Partial sample frames are ignored: 784 stereo bytes give 196 samples.
        int samples = len / (2 * channels);
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        int i = 0;
        for (int s = 0; s < samples; s++) {
            int mixed = 0;
            for (int c = 0; c < channels; c++) {
                // The cast to short restores the sign, so bytes 00 80 give -32768.
                mixed += (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                i += 2;
            }
            // Channels are averaged before squaring, so left 1000 with right -1000 counts as 0.
            double value = (double) mixed / channels;
            sum += value * value;
        }
        return (int) Math.sqrt(sum / samples);
    }

    // ---------------------------------------------------------------- writing

    private void writeMp3(File outFile, int startFrame, int endFrame) throws IOException {
        RandomAccessFile in = new RandomAccessFile(mInputFile, "r");
        OutputStream out = new FileOutputStream(outFile);
        try {
            byte[] buffer = new byte[4096];
            for (int i = startFrame; i < endFrame; i++) {
                // Stored frames need not be adjacent, since skipped bytes, tags and a VBR header
                // frame can lie between them, so each frame is copied from its own offset.
                in.seek(mFrameOffsets[i]);
                in.readFully(buffer, 0, mFrameLens[i]);
                out.write(buffer, 0, mFrameLens[i]);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void writeWav(File outFile, int startFrame, int endFrame) throws IOException {
        // Frames are contiguous in the data chunk: stereo frames 1 and 2 span dataOffset + 4608 to
        // dataOffset + 13824, which is 9216 bytes.
        long start = startFrame < endFrame ? mFrameOffsets[startFrame] : mDataOffset;
        long end = startFrame < endFrame ? (long) mFrameOffsets[endFrame - 1] + mFrameLens[endFrame - 1] : start;
        long dataSize = end - start;
        int blockAlign = mChannels * 2;

        RandomAccessFile in = new RandomAccessFile(mInputFile, "r");
        OutputStream out = new FileOutputStream(outFile);
        try {
            out.write("RIFF".getBytes("US-ASCII"));
            // 36 + dataSize counts WAVE, the 24-byte fmt chunk and the 8-byte data header: 9216
            // data bytes give 9252.
            writeIntLE(out, (int) (36 + dataSize));
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            writeIntLE(out, 16);
            // Format 1 and 16 bits are written as fixed values, the only kind readWav accepts.
            writeShortLE(out, 1);
            writeShortLE(out, mChannels);
            writeIntLE(out, mSampleRate);
            writeIntLE(out, mSampleRate * blockAlign);
            writeShortLE(out, blockAlign);
            writeShortLE(out, 16);
            out.write("data".getBytes("US-ASCII"));
            writeIntLE(out, (int) dataSize);

            in.seek(start);
            byte[] buffer = new byte[65536];
            long left = dataSize;
            while (left > 0) {
                int len = (int) Math.min(buffer.length, left);
                in.readFully(buffer, 0, len);
                out.write(buffer, 0, len);
                left -= len;
            }
        } finally {
            in.close();
            out.close();
        }
    }

    // ---------------------------------------------------------------- byte helpers

    private static void readFully(InputStream in, byte[] buffer, int offset, int len) throws IOException {
        while (len > 0) {
            int n = in.read(buffer, offset, len);
            if (n < 0) {
                throw new EOFException();
            }
            offset += n;
            len -= n;
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long n = in.skip(count);
            // skip may return 0 before the end of the stream, so one byte is read to tell the two
            // cases apart.
            if (n <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                n = 1;
            }
            count -= n;
        }
    }

    private static int readIntLE(DataInputStream in) throws IOException {
        int b0 = in.readUnsignedByte();
        int b1 = in.readUnsignedByte();
        int b2 = in.readUnsignedByte();
        int b3 = in.readUnsignedByte();
        // The result is little-endian and can be negative; the chunk-size read masks it to
        // unsigned.
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private static int readShortLE(DataInputStream in) throws IOException {
        int b0 = in.readUnsignedByte();
        int b1 = in.readUnsignedByte();
        return b0 | (b1 << 8);
    }

    private static void writeIntLE(OutputStream out, int value) throws IOException {
        // write keeps only the low 8 bits, so 9252 (0x2424) is written as 24 24 00 00.
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShortLE(OutputStream out, int value) throws IOException {
        out.write(value);
        out.write(value >> 8);
    }
}
