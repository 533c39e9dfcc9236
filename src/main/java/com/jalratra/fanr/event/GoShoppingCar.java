/*
 * Marker event posted to ask for a jump to the shopping cart.
 */
package com.jalratra.fanr.event;

public class GoShoppingCar {
// 跳转到购物车
}
