/*
 * Holds typed references to the three views of R.layout.custom_attribute: a LinearLayout and two
 * TextViews for a key and its value. The static inflate and bind methods pass through
 * ViewDataBinding with the default binding component or an explicit one. A subclass supplies the
 * actual views through the protected constructor.
 */
package com.eltabex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eltabex.R;

public abstract class CustomAttributeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final TextView tvKeyView;

  @NonNull
  public final TextView tvValueView;

  /**
   * The layout2 parameter is stored in the field named layout_2.
   */
  protected CustomAttributeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layout2, TextView tvKeyView, TextView tvValueView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout_2 = layout2;
    this.tvKeyView = tvKeyView;
    this.tvValueView = tvValueView;
  }

  @NonNull
  public static CustomAttributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root or only takes its layout
    // parameters from root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomAttributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomAttributeBinding>inflateInternal(inflater, R.layout.custom_attribute, root, attachToRoot, component);
  }

  @NonNull
  public static CustomAttributeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the caller must attach the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomAttributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CustomAttributeBinding>inflateInternal(inflater, R.layout.custom_attribute, null, false, component);
  }

  public static CustomAttributeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomAttributeBinding bind(@NonNull View view, @Nullable Object component) {
    // Assumes the view was inflated from custom_attribute; the cast fails for a binding of any
    // other layout.
    return (CustomAttributeBinding)bind(component, view, R.layout.custom_attribute);
  }
}
