/*
 * Reply body of getProducts; MainActivity copies data into its product grid.
 */
package com.quaritra.bingke_alfajar.api;

import com.quaritra.bingke_alfajar.data.model.Product;

import java.util.List;

public class ProductListResponse {
    public boolean success;
    public List<Product> data;
}
