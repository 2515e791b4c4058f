/*
 * Exposes the day row's RadioButton as a final field, set once by the constructor the subclass
 * calls.
 */
package com.eltabex.databinding;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_day_item: one day of the single-choice day list.
 */
public abstract class LayoutDayItemBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbDayName;

  /**
   * _localFieldCount goes straight to ViewDataBinding; rbDayName must be non-null.
   */
  protected LayoutDayItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton rbDayName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbDayName = rbDayName;
  }
}
