/*
 * Robolectric test of ContactRing, the screen that lists contacts and gives the tapped one a
 * custom ringtone. The test seeds three contacts through TableProvider, registered under the
 * contacts authority, and checks that the search box narrows the list and then restores it. It
 * then taps contacts for a bundled raw ring and for a ring already on the card. open builds the
 * same launch intent the players send, and tap clicks a row and reads that contact's ringtone
 * back.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactRingTest {
	@Rule
	public TemporaryFolder card = new TemporaryFolder();

	private ContentResolver resolver;

	/**
	 * Passes the three extras the player screens send: type, the ring's file name or path, and its
	 * raw resource id (-1 for a card file).
	 */
	private ContactRing open(String type, String mp3, int rawId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactRing.class)
				.putExtra("type", type).putExtra("mp3", mp3).putExtra("raw_id", rawId);
		return Robolectric.buildActivity(ContactRing.class, intent).setup().get();
	}

	/** Taps the contact at position and returns that contact's custom ringtone. */
	private String tap(ContactRing activity, int position, String name) {
		ListView listView = activity.findViewById(R.id.lv_person);
		ListAdapter adapter = listView.getAdapter();
		// performItemClick needs the row view, position and id so that it reaches the list's item
		// click listener the way a real tap would.
		listView.performItemClick(adapter.getView(position, null, listView), position, adapter.getItemId(position));
		// The toast is the tapped contact's name followed by the success text, which ties the tap
		// to the expected contact.
		assertEquals(name + " " + activity.getString(R.string.setRingtoneSucceed), ShadowToast.getTextOfLatestToast());
		Cursor contact = resolver.query(Contacts.CONTENT_URI, null, "display_name=?", new String[] { name }, null);
		contact.moveToFirst();
		String ringtone = contact.getString(contact.getColumnIndexOrThrow(Contacts.CUSTOM_RINGTONE));
		contact.close();
		return ringtone;
	}

	@Test
	public void searchNarrowsTheContactsAndATapSetsTheirRingtone() {
		// The card must be mounted and the media authority registered before the screen opens,
		// because setting a raw ring copies it onto the card and adds a media row.
		MusicViewTest.mountCard(card.getRoot());
		Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : new String[] { "Carol", "Alice", "Bob" }) {
			ContentValues contact = new ContentValues();
			contact.put(Contacts.DISPLAY_NAME, name);
			resolver.insert(Contacts.CONTENT_URI, contact);
		}
		ContactRing activity = open("raw", "Luv Story.mp3", R.raw.h);
		ListView listView = activity.findViewById(R.id.lv_person);
		assertEquals(3, listView.getAdapter().getCount());
		EditText search = activity.findViewById(R.id.txt_search);
		// Of Carol, Alice and Bob, only Carol and Bob contain "o", so two rows remain; an empty
		// search lists all three again.
		search.setText("o");
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals(2, listView.getAdapter().getCount());
		search.setText("");
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals(3, listView.getAdapter().getCount());

		// A raw ring is copied under its given file name into rings/recommand below the card root.
		String copied = card.getRoot() + "/rings/recommand/Luv Story.mp3";
		// Rows are in name order: Carol was inserted first, but Alice is at position 0 and Bob at
		// position 1.
		String ringtone = tap(activity, 0, "Alice");
		Cursor ring = resolver.query(MediaStore.Audio.Media.getContentUriForPath(copied), null, "_data=?", new String[] { copied }, null);
		ring.moveToFirst();
		// The contact's ringtone is the media row's uri, which is the audio content uri for the
		// path plus the row id; that row must also be flagged as a ringtone.
		assertEquals(MediaStore.Audio.Media.getContentUriForPath(copied) + "/" + ring.getLong(0), ringtone);
		assertEquals(1, ring.getInt(ring.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
		ring.close();

		// Opening with type Local, the copied path and raw id -1 reuses the same file, so Bob gets
		// the same uri as Alice.
		assertEquals(ringtone, tap(open("Local", copied, -1), 1, "Bob"));
	}
}
