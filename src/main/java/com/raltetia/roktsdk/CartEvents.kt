/*
 * Plain data classes with value equality, each passed to its matching RoktCallback method, such as
 * onCartInstantPurchase. Every one carries the placementId of the placement that raised it.
 */
package com.raltetia.roktsdk

/** Commerce events of a placement, as the partner's RoktCallback receives them. */
data class CartItemInstantPurchase(
    val cartItemId: String,
    val cartItemName: String,
    val cartItemPrice: Double,
    val cartItemQty: Int,
    val cartItemURL: String,
    val catalogItemId: String,
    val description: String,
    val placementId: String,
    val providerData: String,
)

/**
 * Carries only identifiers, no price or quantity.
 */
data class CartItemInstantPurchaseInitiated(val catalogItemId: String, val cartItemId: String, val placementId: String)

/**
 * Has paymentProvider and currency where CartItemInstantPurchase has providerData.
 */
data class CartItemDevicePay(
    val cartItemId: String,
    val cartItemName: String,
    val cartItemPrice: Double,
    val cartItemQty: Int,
    val cartItemURL: String,
    val catalogItemId: String,
    val description: String,
    val placementId: String,
    val paymentProvider: String,
    val currency: String,
)

/**
 * Same twelve fields as ShoppableAddToCartInitiated, so only the class tells the two stages apart,
 * and instances of the two never compare equal.
 */
data class ShoppableAddToCart(
    val catalogItemId: String,
    val cartId: String,
    val currency: String,
    val catalogItemName: String,
    val catalogItemImageUrl: String,
    val description: String,
    val linkedProductId: String,
    val price: Double,
    val providerData: String,
    val quantity: Int,
    val totalPrice: Double,
    val placementId: String,
)

data class ShoppableAddToCartInitiated(
    val catalogItemId: String,
    val cartId: String,
    val currency: String,
    val catalogItemName: String,
    val catalogItemImageUrl: String,
    val description: String,
    val linkedProductId: String,
    val price: Double,
    val providerData: String,
    val quantity: Int,
    val totalPrice: Double,
    val placementId: String,
)
