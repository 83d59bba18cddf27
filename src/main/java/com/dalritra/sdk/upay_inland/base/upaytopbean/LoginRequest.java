/*
 * What the game hands on with a bind login or a visitor bind.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

public class LoginRequest {
}
