/*
 * Shows one product and puts it in the cart at the quantity the user picks, then closes. The
 * intent carries the product as JSON. The view model asks the repository for that product, and its
 * uiState carries the result to the screen content. The add action takes the product from that
 * state, not from the intent, so the cart line holds the loaded record. The screen content is
 * built once and drawn in a scaffold under the app bar.
 */
package com.quaritra.bingke_alfajar.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.gson.Gson
import com.quaritra.bingke_alfajar.api.RetrofitClient
import com.quaritra.bingke_alfajar.data.model.Product
import com.quaritra.bingke_alfajar.data.repository.ProductRepository
import com.quaritra.bingke_alfajar.ui.screens.detail.DetailScreenContent
import com.quaritra.bingke_alfajar.ui.screens.detail.DetailViewModel
import com.quaritra.bingke_alfajar.ui.theme.AppBarTitle
import com.quaritra.bingke_alfajar.ui.theme.AppStrings
import com.quaritra.bingke_alfajar.ui.theme.Background
import com.quaritra.bingke_alfajar.utils.CartManager

/** Product detail: loads the product MainActivity handed over and adds the chosen quantity. */
class DetailActivity : ComponentActivity() {

    private val viewModel: DetailViewModel by viewModels {
        viewModelFactory { initializer { DetailViewModel(ProductRepository(RetrofitClient.getApiService())) } }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the id is taken from "product_json"; stock and price are loaded fresh.
        val productId = Gson().fromJson(intent.getStringExtra("product_json"), Product::class.java).id
        // Loads only on a fresh start. After rotation the kept view model already holds the
        // product or a request in flight, so a second call would repeat it.
        if (savedInstanceState == null) viewModel.loadProduct(productId)

        setContent {
            MaterialTheme {
                val uiState = viewModel.uiState.collectAsState()
                // remember builds the content once instead of on every recomposition; it keeps the
                // State object rather than a snapshot, so it still reads the current product.
                val content = remember {
                    // The id passed back to this lambda is ignored; the cart line uses the product
                    // held in uiState.
                    DetailScreenContent(viewModel, productId, uiState) { _, quantity ->
                        uiState.value.product?.let { CartManager.getInstance().addOrUpdate(it, quantity) }
                        finish()
                    }
                }
                Scaffold(
                    containerColor = Background,
                    topBar = {
                        TopAppBar(
                            title = { AppBarTitle("Detail Produk") },
                            navigationIcon = {
                                IconButton(onClick = ::finish) { Icon(Icons.Filled.ArrowBack, AppStrings.BACK) }
                            }
                        )
                    }
                ) { padding ->
                    Box(Modifier.padding(padding).fillMaxSize()) { content(this) }
                }
            }
        }
    }
}
