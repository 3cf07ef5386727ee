package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qualaro.model.ProductItem;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;
import java.util.List;

public class AddressDbOperations {

    public static String getCartProductIds(AddressSqliteHelper helper) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT product_id FROM cart", null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return TextUtils.join(",", ids);
    }

    public static boolean isInCart(ProductItem item, AddressSqliteHelper helper) {
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT 1 FROM cart WHERE product_id = ?",
                new String[]{item.getProductID()})) {
            return c.moveToFirst();
        }
    }

    public static int getCartQuantity(ProductItem item, AddressSqliteHelper helper) {
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT quantity FROM cart WHERE product_id = ?",
                new String[]{item.getProductID()})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public static void updateQuantity(ProductItem item) {
        ContentValues values = new ContentValues();
        values.put("quantity", item.getQuantity());
        new AddressSqliteHelper(MyApplicationKt.Companion.getAppContext()).getWritableDatabase()
                .update(AddressSqliteHelper.TABLE_CART, values, "product_id = ?", new String[]{item.getProductID()});
    }

    public static void insertToCart(ProductItem item, AddressSqliteHelper helper, Context context) {
        ContentValues values = new ContentValues();
        values.put("product_id", item.getProductID());
        values.put("name", item.getName());
        values.put("price", item.getSellingPrice());
        values.put("image", item.getImageUrl());
        values.put("quantity", item.getQuantity());
        helper.getWritableDatabase().insert(AddressSqliteHelper.TABLE_CART, null, values);
    }

    public static void removeAddress(String addressId, AddressSqliteHelper helper) {
        helper.getWritableDatabase().delete(AddressSqliteHelper.TABLE_ADDRESS, "address_id = ?", new String[]{addressId});
    }
}
