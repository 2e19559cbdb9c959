/*
 * Inflates the main layout and finds the toolbar, the product list and the cart button by id,
 * once, keeping them as final fields. Callers call inflate first and then pass getRoot to
 * setContentView.
 */
package com.quaritra.bingke_alfajar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quaritra.bingke_alfajar.R;

/** View binding of layout/activity_main, written as the generated one would be. */
public final class ActivityMainBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final RecyclerView rvProducts;
    @NonNull public final Button fabCart;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
                                @NonNull RecyclerView rvProducts, @NonNull Button fabCart) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.rvProducts = rvProducts;
        this.fabCart = fabCart;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent; the activity attaches the root through setContentView.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        // The cast requires the layout's root to be a LinearLayout, or inflate throws
        // ClassCastException.
        return new ActivityMainBinding((LinearLayout) root, root.findViewById(R.id.toolbar),
                root.findViewById(R.id.rvProducts), root.findViewById(R.id.fabCart));
    }
}
