package jpos.services;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import jpos.JposConst;
import jpos.JposException;

/**
 * Reads an uncompressed Windows BMP (1, 4, 8, 24 or 32 bits per pixel) and turns it into printer
 * dots: dark pixels print. For printing (logo false) the result is raster data for GS v 0, row by
 * row, with width in bytes and height in dots. For a logo (logo true) it is column data for FS q,
 * column by column, top to bottom, with width in dots and height in dots rounded up to 8.
 */
public class PIONEER_BitMapHandler {
	public int width;
	public int height;

	/** The width and map mode arguments are taken as given: the image is printed at its own size. */
	public byte[] getBMPBytes(String fileName, int requestedWidth, int mapMode, boolean logo)
			throws JposException, IOException {
		File f = new File(fileName);
		if (!f.isFile()) {
			throw new JposException(JposConst.JPOS_E_NOEXIST, "Bitmap file not found: " + fileName);
		}
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		if (b.limit() < 54 || b.get(0) != 'B' || b.get(1) != 'M') {
			throw new IOException("Not a bitmap file: " + fileName);
		}
		int offset = b.getInt(10);
		int w = b.getInt(18);
		int h = b.getInt(22);
		int bits = b.getShort(28);
		if (b.getInt(30) != 0 || w <= 0 || h == 0 || (bits != 1 && bits != 4 && bits != 8 && bits != 24 && bits != 32)) {
			throw new IOException("Unsupported bitmap format: " + fileName);
		}
		boolean bottomUp = h > 0;
		h = Math.abs(h);
		int rowSize = (w * bits + 31) / 32 * 4;
		int palette = 14 + b.getInt(14);
		boolean[][] dark = new boolean[h][w];
		for (int y = 0; y < h; y++) {
			int row = offset + (bottomUp ? h - 1 - y : y) * rowSize;
			for (int x = 0; x < w; x++) {
				int blue, green, red;
				if (bits >= 24) {
					int p = row + x * bits / 8;
					blue = b.get(p) & 0xFF;
					green = b.get(p + 1) & 0xFF;
					red = b.get(p + 2) & 0xFF;
				} else {
					int bit = x * bits;
					int index = ((b.get(row + bit / 8) & 0xFF) >> (8 - bits - bit % 8)) & ((1 << bits) - 1);
					int p = palette + index * 4;
					blue = b.get(p) & 0xFF;
					green = b.get(p + 1) & 0xFF;
					red = b.get(p + 2) & 0xFF;
				}
				dark[y][x] = red * 299 + green * 587 + blue * 114 < 128000;
			}
		}
		return logo ? columns(dark, w, h) : raster(dark, w, h);
	}

	private byte[] raster(boolean[][] dark, int w, int h) {
		width = (w + 7) / 8;
		height = h;
		byte[] out = new byte[width * height];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (dark[y][x]) {
					out[y * width + x / 8] |= 0x80 >> (x % 8);
				}
			}
		}
		return out;
	}

	private byte[] columns(boolean[][] dark, int w, int h) {
		width = w;
		height = (h + 7) / 8 * 8;
		int bytesPerColumn = height / 8;
		byte[] out = new byte[width * bytesPerColumn];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if (dark[y][x]) {
					out[x * bytesPerColumn + y / 8] |= 0x80 >> (y % 8);
				}
			}
		}
		return out;
	}
}
