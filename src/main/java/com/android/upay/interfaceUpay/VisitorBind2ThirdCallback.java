/*
 * Callback handed on when a visitor account is bound to a third-party account.
 */
package com.android.upay.interfaceUpay;

public interface VisitorBind2ThirdCallback {
}
