/*
 * Keeps one static, process-wide list of cart products; addItem appends to it in call order and
 * keeps duplicates.
 */
package utils;

import com.qualaro.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class CartManager {
    private static final List<ProductItem> items = new ArrayList<>();

    public static void addItem(ProductItem item) {
        items.add(item);
    }
}
