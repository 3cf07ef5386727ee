/*
 * Opens "store.db" at schema version 1 and creates the cart and address tables the first time the
 * file is created. Each table is keyed by its id column.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AddressSqliteHelper extends SQLiteOpenHelper {
    public static final String TABLE_CART = "cart";
    public static final String TABLE_ADDRESS = "address";

    public AddressSqliteHelper(Context context) {
        super(context, "store.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // product_id is the primary key, so a product can have only one cart row.
        db.execSQL("CREATE TABLE " + TABLE_CART + " (product_id TEXT PRIMARY KEY, name TEXT, price REAL, image TEXT, quantity INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_ADDRESS + " (address_id TEXT PRIMARY KEY, name TEXT, address1 TEXT, address2 TEXT,"
                + " city TEXT, state TEXT, country TEXT, zipcode TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
