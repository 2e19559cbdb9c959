/*
 * Renders the checkout page as one composable: an order summary built from the cart items passed
 * in, the customer's name and email, and two inputs for shipping address and phone kept in local
 * state. The pay button in the bar pinned to the bottom is enabled only when uiState is not
 * loading and both inputs are non-blank. Pressing it merges address and phone into one labelled
 * string and hands it, with the cart, to CheckoutViewModel.createSnapTransaction. The screen then
 * follows the view model's uiState: isLoading swaps the button label for a spinner, and
 * errorMessage shows an animated banner. A success that carries an order id and a non-empty
 * redirect URL goes to onCheckoutSuccess, and resetState is called afterwards.
 */
package com.quaritra.bingke_alfajar.ui.screens.checkout

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaritra.bingke_alfajar.data.model.CartItem
import com.quaritra.bingke_alfajar.ui.components.formatRupiah
import com.quaritra.bingke_alfajar.ui.theme.*

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckoutScreen(
    checkoutViewModel: CheckoutViewModel,
    cartItems: List<CartItem>,
    userName: String,
    userEmail: String,
    onBackClick: () -> Unit,
    onCheckoutSuccess: (orderId: Int, snapRedirectUrl: String) -> Unit,
) {
    // collectAsState recomposes the whole screen on each new uiState emission. The fields read
    // below are isSuccess, checkoutResponse, errorMessage and isLoading, so every visible reaction
    // to the request flows through this one value.
    val uiState by checkoutViewModel.uiState.collectAsState()
    val context = LocalContext.current

    // Both inputs use remember, not rememberSaveable, so typed text survives recomposition but not
    // recreation of the composition, such as a configuration change. Both start empty, which keeps
    // the pay button disabled until the user types into each field.
    var shippingAddress by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }

    // Recomputed on every recomposition from the list passed in, never from uiState. For example,
    // subtotals of 15000 and 20000 give 35000, and an empty cart gives 0. The same value feeds the
    // summary card total and the bottom payment bar, so the two always match.
    val totalAmount = cartItems.sumOf { it.subtotal }

    // The effect restarts only when isSuccess changes value. A later success can therefore fire it
    // again only if isSuccess first went back to false in between.
    LaunchedEffect(uiState.isSuccess) {
        if (uiState.isSuccess && uiState.checkoutResponse != null) {
            // The !! is needed because uiState is a delegated property: Kotlin cannot smart-cast
            // it after the null check above, even though that check guarantees it is non-null
            // here.
            val orderId = uiState.checkoutResponse!!.orderId
            val redirectUrl = uiState.checkoutResponse!!.snapRedirectUrl
            // Navigation happens only when both an order id and a non-empty redirect URL came
            // back. With a null id or an empty URL, onCheckoutSuccess is not called, but the reset
            // below still runs.
            if (orderId != null && !redirectUrl.isNullOrEmpty()) {
                onCheckoutSuccess(orderId, redirectUrl)
            }
            // Called after the success branch in every case, whether or not onCheckoutSuccess was
            // invoked.
            checkoutViewModel.resetState()
        }
    }

    // The content Box stacks two layers. The scrollable column comes first, and the payment
    // Surface is drawn after it, aligned to the bottom, so the bar sits on top of the scrolling
    // content.
    Scaffold(
        containerColor = Background,
        topBar = {
            TopAppBar(
                title = { AppBarTitle(AppStrings.CHECKOUT_TITLE) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = AppStrings.BACK,
                            tint = Slate900
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = White,
                    titleContentColor = Slate900
                )
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Modifier order matters here. Scaffold insets are applied outside the scroll so the
            // top bar never overlaps the content. The 100.dp bottom padding and the 16.dp padding
            // sit inside the scroll, so the last card can be scrolled up clear of the pinned
            // payment bar that covers the bottom of the Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 100.dp)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {

                // Order summary card: one line per cart item, a divider, then the overall total.
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            text = AppStrings.CHECKOUT_ITEMS_HEADER,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.Bold,
                                color = Slate900,
                                fontSize = 14.sp
                            )
                        )

                        // One row per cart item, in list order, with quantity and name on the left
                        // and the line subtotal pushed to the right by SpaceBetween. With no
                        // items, only the header, the divider and a total of 0 are shown.
                        cartItems.forEach { item ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // For an item with quantity 2, the text reads "2x " followed by
                                // the menu item's name.
                                Text(
                                    text = "${item.quantity}x ${item.menuItem.name}",
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        fontSize = 12.sp,
                                        color = Slate900
                                    )
                                )
                                // Each row shows item.subtotal as given, through formatRupiah. The
                                // total below is the sum of exactly these values.
                                Text(
                                    text = formatRupiah(item.subtotal),
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = Slate950
                                    )
                                )
                            }
                        }

                        // Separates the per-item lines from the total row.
                        HorizontalDivider(
                            modifier = Modifier.padding(vertical = 2.dp),
                            color = GrayBorder
                        )

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = AppStrings.CART_SUBTOTAL_LABEL,
                                style = MaterialTheme.typography.labelLarge.copy(
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 13.sp
                                )
                            )
                            // Shows totalAmount, the same figure the bottom payment bar shows.
                            Text(
                                text = formatRupiah(totalAmount),
                                style = MaterialTheme.typography.labelLarge.copy(
                                    fontWeight = FontWeight.Bold,
                                    color = Red700,
                                    fontSize = 14.sp
                                )
                            )
                        }
                    }
                }

                // Read-only customer card showing userName and userEmail as passed in by the
                // caller. Neither value is edited here, and neither is part of the
                // createSnapTransaction call this screen makes.
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The icon is decorative, so its contentDescription is null; the label
                        // text beside it names the field. The 2.dp top padding nudges the icon
                        // down toward the label's baseline.
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Icon(
                                imageVector = Icons.Filled.Person,
                                contentDescription = null,
                                tint = Red600,
                                modifier = Modifier
                                    .size(18.dp)
                                    .padding(top = 2.dp)
                            )
                            Column {
                                Text(
                                    text = AppStrings.CUSTOMER_NAME_LABEL,
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontSize = 11.sp,
                                        color = Slate900
                                    )
                                )
                                // Shown as given. An empty userName leaves only the label visible
                                // in this row.
                                Text(
                                    text = userName,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        fontWeight = FontWeight.Medium,
                                        color = Slate950,
                                        fontSize = 13.sp
                                    )
                                )
                            }
                        }

                        HorizontalDivider(color = GrayBorder)

                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Icon(
                                imageVector = Icons.Filled.Email,
                                contentDescription = null,
                                tint = Red600,
                                modifier = Modifier
                                    .size(18.dp)
                                    .padding(top = 2.dp)
                            )
                            Column {
                                Text(
                                    text = AppStrings.CLIENT_EMAIL,
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontSize = 11.sp,
                                        color = Slate900
                                    )
                                )
                                // Shown as given, in the same layout as the name row above.
                                Text(
                                    text = userEmail,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        fontWeight = FontWeight.Medium,
                                        color = Slate950,
                                        fontSize = 13.sp
                                    )
                                )
                            }
                        }
                    }
                }

                // Delivery card holding the only two values this screen collects. Both are needed
                // to enable the pay button.
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Text(
                            text = AppStrings.CHECKOUT_DELIVERY_HEADER,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.Bold,
                                color = Slate900,
                                fontSize = 14.sp
                            )
                        )

                        // Multi-line address input. It starts two lines tall, grows to four, and
                        // then scrolls inside the field. Every keystroke writes shippingAddress,
                        // which recomposes the screen and re-evaluates whether the pay button is
                        // enabled.
                        OutlinedTextField(
                            value = shippingAddress,
                            onValueChange = { shippingAddress = it },
                            label = { Text(AppStrings.SHIPPING_ADDRESS_LABEL, fontSize = 12.sp, color = Slate900) },
                            placeholder = {
                                Text(
                                    AppStrings.SHIPPING_ADDRESS_PLACEHOLDER,
                                    fontSize = 11.sp,
                                    color = GrayText
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            textStyle = androidx.compose.ui.text.TextStyle(
                                fontSize = 13.sp,
                                color = Slate950
                            ),
                            minLines = 2,
                            maxLines = 4,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Red600,
                                unfocusedBorderColor = GrayBorder,
                                focusedLabelColor = Red600,
                                cursorColor = Red600,
                                focusedContainerColor = GraySurface.copy(alpha = 0.3f),
                                unfocusedContainerColor = White
                            )
                        )

                        // Single-line phone input. Any non-blank text enables the button, because
                        // this screen applies no format or keyboard-type check. The value is
                        // embedded verbatim into the combined address string.
                        OutlinedTextField(
                            value = phone,
                            onValueChange = { phone = it },
                            label = { Text(AppStrings.PHONE_LABEL, fontSize = 12.sp, color = Slate900) },
                            placeholder = {
                                Text(
                                    AppStrings.PHONE_PLACEHOLDER,
                                    fontSize = 11.sp,
                                    color = GrayText
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            singleLine = true,
                            textStyle = androidx.compose.ui.text.TextStyle(
                                fontSize = 13.sp,
                                color = Slate950
                            ),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Red600,
                                unfocusedBorderColor = GrayBorder,
                                focusedLabelColor = Red600,
                                cursorColor = Red600,
                                focusedContainerColor = GraySurface.copy(alpha = 0.3f),
                                unfocusedContainerColor = White
                            )
                        )
                    }
                }

                // Error Message (Animated)
                AnimatedVisibility(
                    visible = uiState.errorMessage != null
                ) {
                    // Shown only while uiState.errorMessage is non-null. AnimatedVisibility
                    // animates the banner in and out rather than having it pop into place.
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = BingkeAlfajarErrorBg,
                        border = BorderStroke(1.dp, BingkeAlfajarErrorBorder)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.ErrorOutline,
                                contentDescription = AppStrings.ERROR_GENERIC,
                                tint = BingkeAlfajarErrorText,
                                modifier = Modifier.size(18.dp)
                            )
                            // The fallback to an empty string matters because AnimatedVisibility
                            // keeps composing this content during its exit animation. By then
                            // errorMessage may already be null, and the banner fades out without
                            // text instead of failing.
                            Text(
                                text = uiState.errorMessage ?: "",
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = BingkeAlfajarErrorText,
                                    fontWeight = FontWeight.Medium,
                                    fontSize = 11.sp
                                )
                            )
                        }
                    }
                }

                // Info card
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = InfoBlueLight
                ) {
                    // Static hint text that does not depend on any state.
                    Text(
                        text = AppStrings.CHECKOUT_TIP,
                        modifier = Modifier.padding(12.dp),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = InfoBlueText,
                            fontSize = 10.sp
                        )
                    )
                }
            }

            // Payment bar pinned to the bottom of the screen
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(),
                color = White,
                shadowElevation = 12.dp
            ) {
                // Total on the left, pay button on the right. The row stays visible at all scroll
                // positions because it is outside the scrolling column.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column {
                        Text(
                            text = AppStrings.TOTAL_PAYMENT,
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontSize = 11.sp,
                                color = Slate900
                            )
                        )
                        // Same totalAmount as the summary card, so the amount shown beside the
                        // button matches the order lines above.
                        Text(
                            text = formatRupiah(totalAmount),
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.Bold,
                                color = Red700,
                                fontSize = 17.sp
                            )
                        )
                    }

                    // Address and phone are joined into one string with their labels, with no
                    // trimming. For example, an address A and a phone P become the address label,
                    // A, the phone label and P, separated by single spaces. The button is disabled
                    // while uiState.isLoading is true, and whenever either field is blank.
                    Button(
                        onClick = {
                            val finalShippingAddress = "${AppStrings.CHECKOUT_ADDRESS_LABEL} $shippingAddress ${AppStrings.CHECKOUT_PHONE_LABEL} $phone"
                            
                            checkoutViewModel.createSnapTransaction(cartItems, finalShippingAddress)
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Red600,
                            contentColor = White
                        ),
                        shape = RoundedCornerShape(12.dp),
                        enabled = !uiState.isLoading &&
                                shippingAddress.isNotBlank() &&
                                phone.isNotBlank()
                    ) {
                        // While loading, a spinner replaces the button label. Because the button
                        // is also disabled then, presses are ignored until the state leaves
                        // loading.
                        if (uiState.isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                color = White,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Text(
                                text = AppStrings.CHECKOUT_BUTTON,
                                style = MaterialTheme.typography.labelLarge.copy(
                                    fontWeight = FontWeight.ExtraBold,
                                    fontSize = 13.sp
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
