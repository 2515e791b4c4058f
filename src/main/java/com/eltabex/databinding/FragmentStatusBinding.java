package com.eltabex.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_status; no code reads its views, so it holds only the root.
 */
public abstract class FragmentStatusBinding extends ViewDataBinding {
  /**
   * The Impl passes 0 here because the layout observes no fields.
   */
  protected FragmentStatusBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
