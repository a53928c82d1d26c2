package com.quadedex.ufa;

/**
 * This has type byte 0x0d, and main at entry 0 is the only menu.
 */
public final class R$menu {
    public static final int main = 0x7f0d0000;
}
