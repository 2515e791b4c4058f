package com.eltabex.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_broadcast_item_history; no code reads its views, so it holds only the root.
 */
public abstract class LayoutBroadcastItemHistoryBinding extends ViewDataBinding {
  /**
   * The Impl passes 0 here because the layout observes no fields.
   */
  protected LayoutBroadcastItemHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
