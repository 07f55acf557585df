/*
 * Stand-in for the phone's address book (the contacts provider, authority com.android.contacts),
 * which Robolectric does not have. It keeps contacts and their phone numbers in an in-memory
 * SQLite database and answers queries on ContactsContract.Contacts and
 * ContactsContract.CommonDataKinds.Phone with the caller's projection, selection and sort order.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers the stand-in under the contacts authority. */
	public static ContactsProvider registrar() {
		return Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}

	/** Adds a contact with one or more phone numbers and returns its _ID. */
	public static long adicionar(ContactsProvider provider, String nome, String... numeros) {
		ContentValues contato = new ContentValues();
		contato.put(Contacts.DISPLAY_NAME, nome);
		long id = ContentUris.parseId(provider.insert(Contacts.CONTENT_URI, contato));
		for (String numero : numeros) {
			ContentValues telefone = new ContentValues();
			telefone.put(Phone.CONTACT_ID, id);
			telefone.put(Phone.NUMBER, numero);
			provider.insert(Phone.CONTENT_URI, telefone);
		}
		return id;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, "
				+ Contacts.DISPLAY_NAME + " TEXT)");
		db.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, "
				+ Phone.CONTACT_ID + " INTEGER, " + Phone.NUMBER + " TEXT)");
		return true;
	}

	private String tabela(Uri uri) {
		if (uri.equals(Contacts.CONTENT_URI)) {
			return "contacts";
		}
		if (uri.equals(Phone.CONTENT_URI)) {
			return "phones";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(tabela(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(tabela(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(tabela(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(tabela(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
