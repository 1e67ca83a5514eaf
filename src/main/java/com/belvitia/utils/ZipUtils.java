/*
 * Inspects zip and rar files with raw header reads and junrar, and extracts encrypted zips by
 * walking the central directory, since java.util.zip cannot decrypt. For each central entry it
 * reads the local header to find the data, decrypts it with the traditional zip cipher, inflates
 * it when needed and checks the result against the stored CRC-32. A wrong password fails either
 * the one-byte check in decrypt or the CRC check, and in both cases unzipWithPassword returns
 * null.
 */
package com.belvitia.utils;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;
import java.util.zip.Inflater;

/**
 * Password-protected archives of local comics: telling them apart, and extracting a zip whose
 * entries use the classic zip password scheme (stored or deflated). A password-protected rar is
 * handed to an external command.
 */
public class ZipUtils {

	/** True when the first entry of a zip file is password protected (flag bit 0). */
	public static boolean isZipEncrypted(File file) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try {
				// readInt reads big-endian, so reverseBytes turns the first four bytes into the
				// little-endian value compared with the local-header signature. 30 bytes is the
				// smallest local header.
				if (raf.length() < 30 || Integer.reverseBytes(raf.readInt()) != 0x04034b50) {
					return false;
				}
				raf.seek(6);
				// Offset 6 holds the low byte of the general-purpose flags. Only the first entry
				// is examined, so an archive whose first entry is plain reads as unencrypted.
				return (raf.read() & 1) != 0;
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/** True when a rar file, or any file in it, is password protected. */
	public static boolean isRarEncrypted(File file) {
		Archive archive = null;
		try {
			archive = new Archive(file);
			if (archive.isEncrypted()) {
				return true;
			}
			for (FileHeader header : archive.getFileHeaders()) {
				if (header.isEncrypted()) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			// Any failure in opening or scanning, including a file that is not a rar, reports
			// false.
			return false;
		} finally {
			if (archive != null) {
				try {
					archive.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Runs a shell command and returns its exit code; -1 when it cannot run. */
	public static int executeCommand(String command) {
		try {
			Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
			InputStream output = process.getInputStream();
			byte[] buffer = new byte[8192];
			// The merged output is read to the end and discarded, so the command cannot stall on a
			// full pipe before waitFor.
			while (output.read(buffer) != -1) {
			}
			output.close();
			return process.waitFor();
		} catch (IOException e) {
			return -1;
		} catch (InterruptedException e) {
			return -1;
		}
	}

	/** The folder under outputDir that holds the extracted files, or outputDir itself. */
	public static String findExtractedPath(File archive, String outputDir) {
		File dir = new File(outputDir);
		while (true) {
			File[] children = dir.listFiles();
			// Descends while a folder holds exactly one entry and that entry is a folder: out/A/B
			// holding pages gives out/A/B. An empty or unreadable folder stops the descent.
			if (children == null || children.length != 1 || !children[0].isDirectory()) {
				return dir.getPath();
			}
			dir = children[0];
		}
	}

	/**
	 * Extracts every file of a zip into outputDir with the given password and returns the files
	 * written, or null when the password is wrong or the archive cannot be read. Entries that
	 * would land outside outputDir are skipped.
	 */
	public static File[] unzipWithPassword(File zip, String outputDir, String password) {
		List<File> written = new ArrayList<File>();
		try {
			RandomAccessFile raf = new RandomAccessFile(zip, "r");
			try {
				long end = findEndOfCentralDirectory(raf);
				if (end < 0) {
					return null;
				}
				// In the end record, offset 10 holds the total entry count and offset 16 holds the
				// position of the first central header.
				raf.seek(end + 10);
				int count = readShort(raf);
				raf.seek(end + 16);
				long entryPos = readInt(raf);
				String base = new File(outputDir).getCanonicalPath();
				for (int i = 0; i < count; i++) {
					// Central header fields: flags at 8, method at 10, CRC at 16, compressed size
					// at 20, the name, extra and comment lengths at 28 to 33, and the local header
					// offset at 42. After that offset is read, the position already sits at the
					// name (46).
					raf.seek(entryPos + 8);
					int flags = readShort(raf);
					int method = readShort(raf);
					raf.seek(entryPos + 16);
					long crc = readInt(raf);
					long compressedSize = readInt(raf);
					raf.seek(entryPos + 28);
					int nameLength = readShort(raf);
					int extraLength = readShort(raf);
					int commentLength = readShort(raf);
					raf.seek(entryPos + 42);
					long localPos = readInt(raf);
					byte[] nameBytes = new byte[nameLength];
					raf.readFully(nameBytes);
					// Flag bit 11 marks a UTF-8 name; otherwise the name is decoded as GBK.
					String name = new String(nameBytes, (flags & 0x800) != 0 ? "UTF-8" : "GBK");
					entryPos += 46 + nameLength + extraLength + commentLength;

					File target = new File(outputDir, name);
					// Canonical paths resolve ".." and links, so a name like "../x" lands outside
					// base and is skipped. The trailing separator stops a sibling folder such as
					// base + "2" from matching.
					if (!target.getCanonicalPath().startsWith(base + File.separator)) {
						continue;
					}
					if (name.endsWith("/")) {
						target.mkdirs();
						continue;
					}
					raf.seek(localPos + 26);
					// The local extra field can differ in length from the central one, so both
					// local lengths (at 26 and 28) are read again to locate the data.
					long dataPos = localPos + 30 + readShort(raf) + readShort(raf);
					// For an encrypted entry, this size includes the 12-byte header that decrypt
					// strips.
					byte[] data = new byte[(int) compressedSize];
					raf.seek(dataPos);
					raf.readFully(data);
					if ((flags & 1) != 0) {
						// With flag bit 3, the CRC is not known when the local header is written,
						// so the check byte is skipped by passing -1.
						data = decrypt(data, password, (flags & 8) != 0 ? -1 : crc);
						if (data == null) {
							return null;
						}
					}
					InputStream in = new ByteArrayInputStream(data);
					// Method 8 is raw deflate without a zlib wrapper, hence Inflater(true); any
					// other method is copied as stored.
					if (method == 8) {
						in = new InflaterInputStream(in, new Inflater(true));
					}
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					CRC32 check = new CRC32();
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
							check.update(buffer, 0, n);
						}
					} finally {
						out.close();
					}
					// A mismatch deletes this file and returns null, but files written for earlier
					// entries stay on disk.
					if (check.getValue() != crc) {
						target.delete();
						return null;
					}
					written.add(target);
				}
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return written.toArray(new File[written.size()]);
	}

	private static long findEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
		// The record is at least 22 bytes and may be followed by a comment of up to 65535 bytes,
		// so the search runs backward over at most the last 65557 bytes.
		for (long pos = raf.length() - 22; pos >= Math.max(0, raf.length() - 65557); pos--) {
			raf.seek(pos);
			if (readInt(raf) == 0x06054b50L) {
				return pos;
			}
		}
		return -1;
	}

	private static int readShort(RandomAccessFile raf) throws IOException {
		// Little-endian, as all zip fields are.
		return raf.read() | (raf.read() << 8);
	}

	private static long readInt(RandomAccessFile raf) throws IOException {
		// Masked so that values of 2^31 and above stay positive.
		return (readShort(raf) | ((long) readShort(raf) << 16)) & 0xffffffffL;
	}

	/**
	 * Undoes the classic zip password scheme. The last byte of the 12-byte header must match the
	 * top byte of the CRC (or, with crc -1, is not checked); null when it does not.
	 */
	private static byte[] decrypt(byte[] data, String password, long crc) {
		int[] keys = { 0x12345678, 0x23456789, 0x34567890 };
		// The password bytes use the platform default charset.
		for (byte b : password.getBytes()) {
			updateKeys(keys, b);
		}
		byte[] plain = new byte[Math.max(0, data.length - 12)];
		for (int i = 0; i < data.length; i++) {
			int temp = (keys[2] & 0xffff) | 2;
			// The keystream byte is derived from key 2, and the keys then advance with the
			// decrypted byte, so each output depends on every byte before it.
			byte c = (byte) (data[i] ^ ((temp * (temp ^ 1)) >>> 8));
			updateKeys(keys, c);
			// The twelfth header byte must equal the CRC's top byte. A wrong password passes this
			// test by chance about once in 256, and the CRC check in unzipWithPassword then
			// catches it.
			if (i == 11 && crc >= 0 && (c & 0xff) != ((crc >>> 24) & 0xff)) {
				return null;
			}
			if (i >= 12) {
				plain[i - 12] = c;
			}
		}
		return plain;
	}

	private static final int[] CRC_TABLE = new int[256];

	static {
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				// Builds the table for the reflected CRC-32 polynomial, one entry per byte value.
				c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
			}
			CRC_TABLE[n] = c;
		}
	}

	private static int crc(int crc, byte b) {
		// One table-driven CRC-32 step without the initial and final inversion, which the key
		// update needs.
		return CRC_TABLE[(crc ^ b) & 0xff] ^ (crc >>> 8);
	}

	private static void updateKeys(int[] keys, byte b) {
		keys[0] = crc(keys[0], b);
		// int arithmetic wraps modulo 2^32, which this key update relies on.
		keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
		keys[2] = crc(keys[2], (byte) (keys[1] >>> 24));
	}
}
