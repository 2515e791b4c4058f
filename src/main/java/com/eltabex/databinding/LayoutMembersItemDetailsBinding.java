package com.eltabex.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_members_item_details; no code reads its views, so it holds only the root.
 */
public abstract class LayoutMembersItemDetailsBinding extends ViewDataBinding {
  /**
   * _localFieldCount is how many observable fields the binding watches; the Impl passes 0.
   */
  protected LayoutMembersItemDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
