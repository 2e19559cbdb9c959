/*
 * Shows products from the products endpoint in a two-column grid and routes to the detail, cart,
 * chat and login screens. The grid adapter is built before the asynchronous load, whose callback
 * refills the adapter's list and notifies it. The cart button label is recomputed from CartManager
 * after each add and on every resume. Clicking the toolbar logs out.
 */
package com.quaritra.bingke_alfajar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.quaritra.bingke_alfajar.adapters.ProductAdapter;
import com.quaritra.bingke_alfajar.api.ApiService;
import com.quaritra.bingke_alfajar.api.ProductListResponse;
import com.quaritra.bingke_alfajar.api.RetrofitClient;
import com.quaritra.bingke_alfajar.databinding.ActivityMainBinding;
import com.quaritra.bingke_alfajar.data.model.Product;
import com.quaritra.bingke_alfajar.utils.CartManager;
import com.quaritra.bingke_alfajar.utils.PrefManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;
    private ProductAdapter adapter;
    /**
     * Created empty and passed to ProductAdapter; the load callback clears and refills this same
     * object instead of assigning a new list.
     */
    private List<Product> products = new ArrayList<>();
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        prefManager = new PrefManager(this);

        // Must run before loadProducts so that adapter is non-null when the response callback
        // calls notifyDataSetChanged.
        setupRecyclerView();
        loadProducts();

        binding.fabCart.setOnClickListener(v ->
                startActivity(new Intent(this, CartActivity.class)));

        updateCartCount();

        // Klik toolbar → logout
        binding.toolbar.setOnClickListener(v -> {
            // Logout: clear the stored preferences, open login, and finish so that Back does not
            // return to the catalogue.
            prefManager.clear();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }

    /** android:onClick of the chat button in activity_main. */
    public void openChat(View view) {
        startActivity(new Intent(this, ChatActivity.class));
    }

    private void setupRecyclerView() {
        adapter = new ProductAdapter(products, new ProductAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(Product product) {
                Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                // The product travels as a JSON string under the key product_json rather than as a
                // Parcelable.
                intent.putExtra("product_json", new Gson().toJson(product));
                startActivity(intent);
            }

            @Override
            public void onAddToCart(Product product) {
                // Passes quantity 1; the count label is refreshed right after.
                CartManager.getInstance().addOrUpdate(product, 1);
                updateCartCount();
                Toast.makeText(MainActivity.this, product.getName() + " ditambahkan ke keranjang",
                        Toast.LENGTH_SHORT).show();
            }
        });

        binding.rvProducts.setLayoutManager(new GridLayoutManager(this, 2));
        binding.rvProducts.setAdapter(adapter);
    }

    private void loadProducts() {
        ApiService apiService = RetrofitClient.getApiService();
        apiService.getProducts().enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                // An HTTP error or an empty body keeps the current list and only shows a toast.
                if (response.isSuccessful() && response.body() != null) {
                    products.clear();
                    products.addAll(response.body().data);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MainActivity.this, "Gagal memuat produk", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable t) {
                // Network and conversion failures land here, and the list stays as it was.
                Toast.makeText(MainActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateCartCount() {
        // The label shows whatever getItemCount returns, e.g. Keranjang (3) for a count of 3.
        int count = CartManager.getInstance().getItemCount();
        binding.fabCart.setText("Keranjang (" + count + ")");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the label after returning from other screens, where the cart may have changed.
        updateCartCount();
    }
}
