// Part of the kalaok backend stand-in (see KalaokServer): writes the song/singer/topic DB dumps the
// backend serves under resources/db/ as real SQLite 3 files of one text-only table.
package host.kalaok;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Minimal SQLite writer: page 1 holds sqlite_master, page 2 the table; both are single leaf pages. */
final class SqliteFile {

	private static final int PAGE = 4096;

	private SqliteFile() {
	}

	static byte[] write(String table, String[] columns, List<String[]> rows) {
		String sql = "CREATE TABLE " + table + "(" + String.join(" varchar, ", columns) + " varchar)";
		List<byte[]> master = new ArrayList<>();
		master.add(cell(1, new Object[] {"table", table, table, 2L, sql}));
		List<byte[]> cells = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			cells.add(cell(i + 1, rows.get(i)));
		}
		ByteBuffer db = ByteBuffer.allocate(2 * PAGE);
		db.put("SQLite format 3\0".getBytes(StandardCharsets.US_ASCII));
		db.putShort((short) PAGE).put((byte) 1).put((byte) 1).put((byte) 0).put((byte) 64).put((byte) 32).put((byte) 32);
		db.putInt(1).putInt(2).putInt(0).putInt(0).putInt(1).putInt(4).putInt(0).putInt(0).putInt(1);
		db.position(92);
		db.putInt(1).putInt(3031001);
		leaf(db, 0, 100, master);
		leaf(db, PAGE, 0, cells);
		return db.array();
	}

	/** A table b-tree leaf page at pageStart whose header sits at pageStart + headerAt. */
	private static void leaf(ByteBuffer db, int pageStart, int headerAt, List<byte[]> cells) {
		int end = pageStart + PAGE;
		int ptr = pageStart + headerAt + 8;
		// Unlike SQLite, which adds pages as a table grows, this writer keeps each table in one
		// leaf page and throws when the 2-byte cell pointers and all cells do not fit.
		if (ptr + 2 * cells.size() > end - cells.stream().mapToInt(c -> c.length).sum()) {
			throw new IllegalStateException("seed too large for one SQLite page");
		}
		for (byte[] c : cells) {
			end -= c.length;
			db.put(end, c);
			db.putShort(ptr, (short) (end - pageStart));
			ptr += 2;
		}
		db.put(pageStart + headerAt, (byte) 0x0D);
		db.putShort(pageStart + headerAt + 3, (short) cells.size());
		db.putShort(pageStart + headerAt + 5, (short) (end - pageStart));
	}

	private static byte[] cell(long rowid, Object[] values) {
		ByteArrayOutputStream types = new ByteArrayOutputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (Object v : values) {
			if (v instanceof Long) {
				varint(types, 1);
				data.write(((Long) v).intValue());
			} else {
				// A null value becomes empty text here; SQLite itself stores NULL as serial type
				// 0.
				byte[] s = (v == null ? "" : v.toString()).getBytes(StandardCharsets.UTF_8);
				varint(types, 13 + 2L * s.length);
				data.writeBytes(s);
			}
		}
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		int headerSize = types.size() + 1;
		if (headerSize > 127) {
			headerSize++;
		}
		varint(payload, headerSize);
		payload.writeBytes(types.toByteArray());
		payload.writeBytes(data.toByteArray());
		ByteArrayOutputStream cell = new ByteArrayOutputStream();
		varint(cell, payload.size());
		varint(cell, rowid);
		cell.writeBytes(payload.toByteArray());
		return cell.toByteArray();
	}

	private static void varint(ByteArrayOutputStream out, long v) {
		int n = 1;
		while (n < 9 && (v >>> (7 * n)) != 0) {
			n++;
		}
		for (int i = n - 1; i > 0; i--) {
			out.write((int) ((v >>> (7 * i)) & 0x7F) | 0x80);
		}
		out.write((int) (v & 0x7F));
	}
}
