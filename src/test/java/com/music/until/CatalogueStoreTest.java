/*
 * Checks the SQLite catalogue helper, the page arithmetic and the file downloader under
 * Robolectric. The database tests compare page contents through names. The download tests write
 * into a TemporaryFolder, either against a port that should refuse them or against a one-shot
 * local HTTP server.
 */
package com.music.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CatalogueStoreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Joins the name column of every row with single spaces, giving an empty string when there are
	 * no rows, and closes the cursor.
	 */
	private static String names(Cursor cursor) {
		StringBuilder names = new StringBuilder();
		while (cursor.moveToNext()) {
			names.append(cursor.getString(cursor.getColumnIndexOrThrow(DbSQl.KEY_NAME))).append(' ');
		}
		cursor.close();
		return names.toString().trim();
	}

	@Test
	public void tablesPageCountInsertFetchAndDelete() {
		DbSQl dbSQl = new DbSQl(RuntimeEnvironment.getApplication());
		dbSQl.open();
		for (int i = 1; i <= 5; i++) {
			assertEquals(i, dbSQl.insertData(Table.Latin.name(), "r" + i, "1KB", "00:01", "u" + i));
		}
		assertEquals(-1, dbSQl.insertData("NoSuchTable", "r", "1KB", "00:01", "u"));
		assertEquals(5, dbSQl.fetchAllData(Table.Latin.name()).getCount());
		// Page 2 at 2 rows per page skips r1 and r2, page 3 holds only r5, and page 4 lies past
		// the end.
		assertEquals("r3 r4", names(dbSQl.fetchDataByPage(Table.Latin.name(), 2, 2)));
		assertEquals("r5", names(dbSQl.fetchDataByPage(Table.Latin.name(), 3, 2)));
		assertEquals("", names(dbSQl.fetchDataByPage(Table.Latin.name(), 4, 2)));

		long id = dbSQl.insertData("p1", "1KB", "00:01", "u1");
		dbSQl.insertData("p2", "1KB", "00:01", "u2");
		assertEquals("p2", names(dbSQl.fetchDataByPage(2, 1)));
		Cursor row = dbSQl.fetchData(id);
		assertEquals("u1", row.getString(row.getColumnIndexOrThrow(DbSQl.KEY_URL)));
		row.close();
		assertTrue(dbSQl.deleteData(id));
		assertFalse(dbSQl.deleteData(id));
		assertEquals("p2", names(dbSQl.fetchAllData()));

		// clearPopular must empty the rows but keep the Popular table, so inserts afterwards still
		// succeed.
		dbSQl.clearPopular();
		assertTrue(dbSQl.tabIsExist(Table.Popular));
		assertEquals("", names(dbSQl.fetchAllData()));
		dbSQl.insertData("p3", "1KB", "00:01", "u3");
		assertEquals("p3", names(dbSQl.fetchAllData()));
		dbSQl.close();
	}

	@Test
	public void upgradeFromVersionOneRebuildsEveryTable() {
		Context context = RuntimeEnvironment.getApplication();
		// Leaves a version-1 database file with a reduced Popular table; opening through DbSQl
		// must upgrade it so that every Table takes an insert with id 1, that is, each one starts
		// empty.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DbSQl.dBName), null);
		old.execSQL("create table Popular (_id integer primary key, _name text)");
		old.setVersion(1);
		old.close();
		DbSQl dbSQl = new DbSQl(context);
		dbSQl.open();
		for (Table table : Table.values()) {
			assertEquals(1, dbSQl.insertData(table.name(), "r", "1KB", "00:01", "u"));
		}
		dbSQl.close();
	}

	@Test
	public void pagesAreClampedToTheirRange() {
		// 17 rows at 8 per page make 3 pages and page 0 is raised to 1; page 9 is lowered to 3, 16
		// rows make exactly 2 pages, and no rows give 0 pages with page 0.
		PageVo page = FilterPage.getPage(0, 17, 8);
		assertEquals(3, page.getTotalpage().intValue());
		assertEquals(1, page.getCurrentPage().intValue());
		assertEquals(3, FilterPage.getPage(9, 17, 8).getCurrentPage().intValue());
		assertEquals(2, FilterPage.getPage(2, 16, 8).getTotalpage().intValue());
		PageVo empty = FilterPage.getPage(1, 0, 8);
		assertEquals(0, empty.getTotalpage().intValue());
		assertEquals(0, empty.getCurrentPage().intValue());

		PageVo filtered = new FilterPage().getFilterPage(8, 17, 9);
		assertEquals(3, filtered.getCurrentPage().intValue());
		assertEquals(1, new FilterPage().getFilterPage(8, 17, -1).getCurrentPage().intValue());
	}

	@Test
	public void downloadRoundsItsPercentAndNeverOverwrites() throws Exception {
		File taken = folder.newFile("ring.mp3");
		folder.newFile("ring(0).mp3");
		// ring.mp3 and ring(0).mp3 both exist, so the target becomes ring(0)(0).mp3; the test
		// expects the connection to port 9 to fail, leaving the flag false and no file behind.
		Download download = new Download("http://127.0.0.1:9/ring.mp3", taken.getPath());
		assertEquals(new File(folder.getRoot(), "ring(0)(0).mp3").getPath(), download.localPath);
		assertEquals(43, download.getInt(42.6));
		assertEquals(42, download.getInt(42.4));

		download.start();
		download.join(10000);
		assertFalse(download.isFlag());
		assertFalse(new File(download.localPath).exists());
	}

	@Test
	public void downloadWithoutALengthEndsAtAHundredPercent() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Answers one request with an HTTP/1.0 reply that has no Content-Length, so the body ends
		// only when the socket closes; the download must still reach 100 percent.
		new Thread(() -> {
			try (Socket client = server.accept()) {
				client.getInputStream().read(new byte[1000]);
				client.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nring".getBytes());
			} catch (Exception e) {
			}
		}).start();
		Download download = new Download("http://127.0.0.1:" + server.getLocalPort() + "/ring.mp3", folder.getRoot() + "/ring.mp3");
		download.start();
		download.join(10000);
		server.close();
		assertTrue(download.isFlag());
		assertEquals(100, download.getPercentInt());
		assertEquals("ring", new String(Files.readAllBytes(new File(download.localPath).toPath())));
	}
}
