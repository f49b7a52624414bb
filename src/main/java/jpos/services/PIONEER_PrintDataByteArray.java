package jpos.services;

import java.io.ByteArrayOutputStream;

/**
 * Growing byte buffer for printer data. Strings are appended as their low 8 bits per character,
 * ints as one byte.
 */
public class PIONEER_PrintDataByteArray {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public PIONEER_PrintDataByteArray() {
	}

	public PIONEER_PrintDataByteArray(byte[] data) {
		append(data);
	}

	public void append(byte[] data) {
		if (data != null) {
			bytes.write(data, 0, data.length);
		}
	}

	public void append(String text) {
		for (int i = 0; i < text.length(); i++) {
			bytes.write((byte) text.charAt(i));
		}
	}

	public void append(byte b) {
		bytes.write(b);
	}

	public void append(int b) {
		bytes.write(b);
	}

	public byte[] getBytes() {
		return bytes.toByteArray();
	}

	public int length() {
		return bytes.size();
	}
}
