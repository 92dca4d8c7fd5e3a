/*
 * Stand-in for the licensing library's obfuscated preferences, which no registry serves:
 * Settings only declares a field of this type, so the type is empty.
 */
package com.android.vending.licensing;

public class PreferenceObfuscator {
}
