/*
 * Encodes Bitmaps into a GIF89a stream. The first addFrame fixes the canvas size and writes the
 * header, the global palette and the optional loop block. Each frame then becomes a control block
 * with its delay, an image descriptor and LZW-packed indices. Every pixel is quantised onto the
 * 216 colours the header writes, so no frame carries its own palette. setRepeat must come before
 * the first addFrame, while setDelay applies to every frame added after it. I/O errors are printed
 * and swallowed.
 */
package com.belvitia.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF: start, then setDelay and setRepeat, one addFrame per frame, then
 * finish. Colours are mapped onto a fixed 6x6x6 palette; the first frame sets the image size.
 */
public class GifEncoder {

	private OutputStream out;
	private int delay; // in 1/100 s
	private int repeat = -1;
	private int width;
	private int height;
	private boolean headerWritten;

	public void start(OutputStream out) {
		this.out = out;
		headerWritten = false;
	}

	/** The time each frame shows, in milliseconds. */
	public void setDelay(int millis) {
		// Rounds to the nearest hundredth of a second: 100 ms gives 10, and 25 ms gives 3 because
		// 2.5 rounds up.
		delay = Math.round(millis / 10f);
	}

	/** How often the animation repeats; 0 loops for ever, -1 plays once. */
	public void setRepeat(int count) {
		repeat = count;
	}

	public void addFrame(Bitmap frame) {
		try {
			if (!headerWritten) {
				width = frame.getWidth();
				height = frame.getHeight();
				writeHeader();
				headerWritten = true;
			}
			int[] pixels = new int[width * height];
			Bitmap sized = frame.getWidth() == width && frame.getHeight() == height ? frame
					: Bitmap.createScaledBitmap(frame, width, height, true);
			sized.getPixels(pixels, 0, width, 0, 0, width, height);
			byte[] indexed = new byte[pixels.length];
			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				// Each channel is cut into six bands and the bands are combined in base 6:
				// 0xFF8040 gives 5, 3 and 1, so its index is 5*36+3*6+1 = 199. Alpha is dropped.
				indexed[i] = (byte) (((p >> 16 & 0xff) * 6 / 256) * 36 + ((p >> 8 & 0xff) * 6 / 256) * 6 + (p & 0xff) * 6 / 256);
			}
			// graphic control extension: delay, no transparency
			out.write(new byte[] { 0x21, (byte) 0xf9, 4, 0 });
			writeShort(delay);
			out.write(new byte[] { 0, 0 });
			// image descriptor, no local colour table
			out.write(0x2c);
			writeShort(0);
			writeShort(0);
			writeShort(width);
			writeShort(height);
			out.write(0);
			writeLzw(indexed);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void finish() {
		try {
			out.write(0x3b);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeHeader() throws IOException {
		out.write("GIF89a".getBytes("US-ASCII"));
		writeShort(width);
		writeShort(height);
		// 0xf7 sets the global-table flag, colour resolution 7 and a table size of 2^(7+1) = 256;
		// the background index and aspect ratio are 0.
		out.write(new byte[] { (byte) 0xf7, 0, 0 }); // global table of 256 colours
		for (int i = 0; i < 256; i++) {
			if (i < 216) {
				// Entry i reverses the quantising: 199 gives 5*51, 3*51 and 1*51, that is 255, 153
				// and 51. Entries 216 to 255 are black and never indexed.
				out.write(new byte[] { (byte) (i / 36 * 51), (byte) (i / 6 % 6 * 51), (byte) (i % 6 * 51) });
			} else {
				out.write(new byte[] { 0, 0, 0 });
			}
		}
		// The looping block is written only for a repeat count of 0 or more; without it the
		// animation plays once.
		if (repeat >= 0) {
			out.write(new byte[] { 0x21, (byte) 0xff, 11 });
			out.write("NETSCAPE2.0".getBytes("US-ASCII"));
			out.write(new byte[] { 3, 1 });
			writeShort(repeat);
			out.write(0);
		}
	}

	private void writeShort(int value) throws IOException {
		out.write(value & 0xff);
		out.write(value >> 8 & 0xff);
	}

	// ---- LZW with 8-bit pixels, codes packed low bit first into blocks of at most 255 bytes

	private final byte[] block = new byte[255];
	private int blockLength;
	private int bitBuffer;
	private int bitCount;

	private void writeLzw(byte[] pixels) throws IOException {
		final int clear = 256;
		final int end = 257;
		out.write(8);
		blockLength = 0;
		bitBuffer = 0;
		bitCount = 0;
		Map<Integer, Integer> table = new HashMap<Integer, Integer>();
		int codeSize = 9;
		int next = 258;
		// The clear code makes the decoder start from the 256 single-pixel codes. Because 256 and
		// 257 are reserved, new codes begin at 258.
		writeCode(clear, codeSize);
		int prefix = pixels[0] & 0xff;
		for (int i = 1; i < pixels.length; i++) {
			int c = pixels[i] & 0xff;
			Integer code = table.get(prefix << 8 | c);
			if (code != null) {
				prefix = code;
				continue;
			}
			writeCode(prefix, codeSize);
			if (next < 4096) {
				table.put(prefix << 8 | c, next++);
				// The code width grows once next passes the range of the current width: after code
				// 512 is assigned, next is 513 and later codes take 10 bits, up to 12.
				if (next > (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			} else {
				// With all 4096 codes used, a clear code resets the table and the width, so the
				// decoder stays in step.
				writeCode(clear, codeSize);
				table.clear();
				codeSize = 9;
				next = 258;
			}
			prefix = c;
		}
		writeCode(prefix, codeSize);
		writeCode(end, codeSize);
		// Leftover bits go out as a final byte, then the partial block, then the zero-length block
		// that ends the image data.
		if (bitCount > 0) {
			writeByte(bitBuffer & 0xff);
		}
		if (blockLength > 0) {
			out.write(blockLength);
			out.write(block, 0, blockLength);
		}
		out.write(0);
	}

	private void writeCode(int code, int size) throws IOException {
		// Codes are packed least significant bit first; at most 7 bits stay pending after each
		// call.
		bitBuffer |= code << bitCount;
		bitCount += size;
		while (bitCount >= 8) {
			writeByte(bitBuffer & 0xff);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
	}

	private void writeByte(int b) throws IOException {
		// Each full block is written with its length byte 255 in front.
		block[blockLength++] = (byte) b;
		if (blockLength == 255) {
			out.write(255);
			out.write(block, 0, 255);
			blockLength = 0;
		}
	}
}
