package com.music.until;

/**
 * Fills a freshly created catalogue: every Table gets its rings, each a file on the ring server.
 */
public class DbData {
	/** The ring server that every catalogue url points at. */
	public static String ringServer = "http://localhost:8000/";

	/** Rings in each category; the server holds the files 1.mp3 to 9.mp3. */
	public static int ringCount = 9;

	private DbSQl dbSQl;

	public DbData(DbSQl dbSQl) {
		this.dbSQl = dbSQl;
	}

	/**
	 * Adds ringCount rows to every Table, named like "Jazz 1" to "Jazz 9", each pointing at
	 * ringServer plus "1.mp3" to "9.mp3".
	 */
	public void initData() {
		for (Table table : Table.values()) {
			for (int i = 1; i <= ringCount; i++) {
				dbSQl.insertData(table.name(), table.name() + " " + i, "4KB", "00:01", ringServer + i + ".mp3");
			}
		}
	}
}
