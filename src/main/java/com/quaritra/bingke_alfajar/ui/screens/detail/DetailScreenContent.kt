/*
 * Renders the product detail screen from a shared DetailUiState and picks one of three branches: a
 * loading indicator, an error panel whose retry reloads the product, or the full product view. The
 * product view is an outer Box with two layers. A scrollable column shows the image, name, price,
 * badges, description, quantity stepper and line total, and a bottom bar is pinned over it.
 * Quantity buttons only call the view model, and the shown quantity and total are read back from
 * uiState when the screen recomposes. The add-to-cart callback and the state are handed to the
 * bottom bar as they are.
 */
package com.quaritra.bingke_alfajar.ui.screens.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.quaritra.bingke_alfajar.ui.components.ErrorState
import com.quaritra.bingke_alfajar.ui.components.LoadingState
import com.quaritra.bingke_alfajar.ui.components.formatRupiah
import com.quaritra.bingke_alfajar.ui.theme.Amber50
import com.quaritra.bingke_alfajar.ui.theme.Amber600
import com.quaritra.bingke_alfajar.ui.theme.Amber700
import com.quaritra.bingke_alfajar.ui.theme.Slate100
import com.quaritra.bingke_alfajar.ui.theme.Slate200
import com.quaritra.bingke_alfajar.ui.theme.Slate50
import com.quaritra.bingke_alfajar.ui.theme.Slate600
import com.quaritra.bingke_alfajar.ui.theme.Slate900
import com.quaritra.bingke_alfajar.ui.theme.SuccessGreenLight
import com.quaritra.bingke_alfajar.ui.theme.WarningOrangeLight
import com.quaritra.bingke_alfajar.ui.theme.White

/**
 * Holds the view model, the product id, the observed state and the cart callback, so invoke can be
 * called like a composable.
 */
class DetailScreenContent(
    private val viewModel: DetailViewModel,
    private val productId: Int,
    private val uiState: State<DetailUiState>,
    private val onAddToCart: (Int, Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        // The branches are checked in order, so loading hides any error or product still in the
        // state, and an error hides a product. When none of the three holds, nothing is drawn.
        if (uiState.value.isLoading) {
            LoadingState(modifier = Modifier.fillMaxSize())
        }
        else if (uiState.value.errorMessage != null) {
                // Keyed on viewModel and productId, so the retry lambda stays the same across
                // recompositions and is rebuilt only when one of them changes. It always reloads
                // the same productId.
                val loadProductFn = remember(viewModel, productId) { { viewModel.loadProduct(productId) } }
                ErrorState(message = uiState.value.errorMessage!!, onRetry = loadProductFn, modifier = Modifier.fillMaxSize())
        }
        else if (uiState.value.product != null) {
            val product = uiState.value.product!!
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Padding is applied after verticalScroll, so it adds 100dp inside the scrolled
                // content and the last rows can scroll up out from under the bottom bar overlay.
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 100.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                            Box(modifier = Modifier.fillMaxWidth().height(280.dp).background(Slate50), contentAlignment = Alignment.Center) {
                                val imageUrl = product.imageUrl
                                // A null or empty URL shows a text placeholder instead of starting
                                // an image load.
                                if (imageUrl.isNullOrEmpty()) {
                                    Text(text = "\uD83C\uDF70", style = MaterialTheme.typography.displayLarge)
                                } else {
                                    // Crop scales the image to cover the whole 280dp box and cuts
                                    // off the overflow instead of letterboxing.
                                    AsyncImage(model = imageUrl, contentDescription = product.name, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                                }
                            }
                            Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
                                Text(text = product.name, fontWeight = FontWeight.Bold, color = Slate900, style = MaterialTheme.typography.headlineLarge)
                                Text(text = formatRupiah(product.price), fontWeight = FontWeight.Bold, color = Amber700, style = MaterialTheme.typography.headlineMedium)
                                Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Surface(shape = RoundedCornerShape(10.dp), color = Amber50, content = {
                                        DetailBadgeText(product = product)
                                    })
                                    // Only stock above 5 gets the green background; 5 or fewer,
                                    // including 0, gets orange. For example, stock 6 is green and
                                    // stock 5 is orange.
                                    val stockColor = if (product.stock > 5) SuccessGreenLight else WarningOrangeLight
                                    Surface(shape = RoundedCornerShape(10.dp), color = stockColor, content = {
                                        DetailStockText(product = product)
                                    })
                                }
                                HorizontalDivider(color = Slate100)
                                Text(text = "Deskripsi", fontWeight = FontWeight.SemiBold, color = Slate900, style = MaterialTheme.typography.titleMedium)
                                // The fixed default text is used only when description is null; an
                                // empty string is shown as it is.
                                Text(text = product.description ?: "Kue bingke premium khas Pontianak dengan cita rasa tradisional yang autentik. Dibuat dengan bahan pilihan berkualitas tinggi.", color = Slate600, style = MaterialTheme.typography.bodyLarge, lineHeight = MaterialTheme.typography.bodyLarge.lineHeight)
                                HorizontalDivider(color = Slate100)
                                Text(text = "Jumlah", fontWeight = FontWeight.SemiBold, color = Slate900, style = MaterialTheme.typography.titleMedium)
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                                    // Remembered per viewModel so the button does not get a new
                                    // lambda on each recomposition. The number beside it changes
                                    // only when the view model updates uiState.
                                    val decrementQtyFn = remember(viewModel) { { viewModel.decrementQuantity() } }
                                    IconButton(onClick = decrementQtyFn, modifier = Modifier.size(40.dp).clip(CircleShape).border(1.dp, Slate200, CircleShape), content = {
                                        DetailDecrementIcon()
                                    })
                                    Text(text = uiState.value.quantity.toString(), fontWeight = FontWeight.Bold, color = Slate900, style = MaterialTheme.typography.headlineSmall)
                                    val incrementQtyFn = remember(viewModel) { { viewModel.incrementQuantity() } }
                                    IconButton(onClick = incrementQtyFn, modifier = Modifier.size(40.dp).clip(CircleShape).background(Amber600), content = {
                                        DetailIncrementIcon()
                                    })
                                    // The weighted spacer takes the leftover width and pushes the
                                    // total to the trailing edge of the row.
                                    Spacer(modifier = Modifier.weight(1f))
                                    // The line total is recomputed on each recomposition. For
                                    // example, price 25000 with quantity 3 passes 75000 to
                                    // formatRupiah.
                                    Text(text = formatRupiah(product.price * uiState.value.quantity), fontWeight = FontWeight.Bold, color = Amber700, style = MaterialTheme.typography.titleLarge)
                                }
                            }
                }
                // Declared after the Column, so it is drawn on top. Aligning it with the inner
                // Box's BoxScope keeps it at the bottom while the content scrolls beneath it.
                Surface(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(), color = White, shadowElevation = 8.dp, content = {
                    DetailBottomBar(product = product, onAddToCart = onAddToCart, uiState = uiState)
                })
            }
        }
    }
}
