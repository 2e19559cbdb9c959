/*
 * Binds each product of the given list to a card: name, price in rupiah, and an image that Coil
 * loads into the card asynchronously. The adapter keeps the caller's list object itself, so item
 * count and binding follow whatever that list holds when the caller notifies it. Taps on the card
 * and on its add button go to the listener, with the product bound to that card.
 */
package com.quaritra.bingke_alfajar.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaritra.bingke_alfajar.R;
import com.quaritra.bingke_alfajar.data.model.Product;
import com.quaritra.bingke_alfajar.ui.components.ComponentsKt;

import java.util.List;

import coil.Coil;
import coil.request.ImageRequest;

/**
 * Product cards of the grid: image, name, price and an add button. Shows the list it was given,
 * so the caller refills that list and calls notifyDataSetChanged.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    /**
     * Two separate actions per card: opening the product and adding it straight to the cart.
     */
    public interface OnProductClickListener {
        void onProductClick(Product product);

        void onAddToCart(Product product);
    }

    private final List<Product> products;
    private final OnProductClickListener listener;

    public ProductAdapter(List<Product> products, OnProductClickListener listener) {
        this.products = products;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // needed so the layout params are built.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = products.get(position);
        holder.tvProductName.setText(product.getName());
        // getPrice is a rupiah amount; 15000 shows as Rp 15.000.
        holder.tvProductPrice.setText(ComponentsKt.formatRupiah(product.getPrice()));
        // placeholder_bingke stands in while the image loads, and where there is none.
        ImageRequest request = new ImageRequest.Builder(holder.itemView.getContext())
                .data(product.getImageUrl())
                .placeholder(R.drawable.placeholder_bingke)
                .error(R.drawable.placeholder_bingke)
                .fallback(R.drawable.placeholder_bingke)
                .target(holder.ivProduct)
                .build();
        Coil.imageLoader(holder.itemView.getContext()).enqueue(request);

        // Listeners are set again on every bind, replacing the old ones, so a recycled card
        // reports the product it now shows.
        holder.itemView.setOnClickListener(v -> listener.onProductClick(product));
        holder.btnAddToCart.setOnClickListener(v -> listener.onAddToCart(product));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Finds the card's views once, when the holder is created, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivProduct;
        final TextView tvProductName;
        final TextView tvProductPrice;
        final Button btnAddToCart;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivProduct = itemView.findViewById(R.id.ivProduct);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvProductPrice = itemView.findViewById(R.id.tvProductPrice);
            btnAddToCart = itemView.findViewById(R.id.btnAddToCart);
        }
    }
}
