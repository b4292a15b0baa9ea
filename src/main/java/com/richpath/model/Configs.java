package com.richpath.model;

/**
 * One promo tile: shown in the pack whose id is tab, at index y * 2 + x of its grid, with the
 * icon as picture; p is the package it opens in the store.
 */
public class Configs {
    public int tab;
    public int x;
    public int y;
    public String icon;
    public String p;
}
