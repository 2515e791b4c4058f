package com.eltabex.model;

/**
 * Element type of Bot's content list; nothing reads its contents.
 */
public class ContentValue {
}
