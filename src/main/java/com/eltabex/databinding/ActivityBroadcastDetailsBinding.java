/*
 * Holds typed references to the views of R.layout.activity_broadcast_details, so callers reach
 * them directly instead of looking them up by id. The static inflate and bind methods pass through
 * ViewDataBinding with the default binding component, and ActivityBroadcastDetailsBindingImpl
 * supplies the actual views through the protected constructor. The text views come in label and
 * value pairs (from, date, title, message, fallback, type), held inside the relative and linear
 * layouts that sit within the nested scroll view.
 */
package com.eltabex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.R;

/**
 * Abstract so that only the implementing subclass can build it; use inflate or bind to get an
 * instance.
 */
public abstract class ActivityBroadcastDetailsBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout layoutType;

  @NonNull
  public final LinearLayout linearLayoutMain;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout relative;

  @NonNull
  public final RelativeLayout relativeLayoutTo;

  /**
   * Container for the fallback label and value pair.
   */
  @NonNull
  public final RelativeLayout rlFallback;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDateValue;

  @NonNull
  public final TextView textViewFallback;

  @NonNull
  public final TextView textViewFallbackValue;

  @NonNull
  public final TextView textViewFrom;

  @NonNull
  public final TextView textViewFromValue;

  @NonNull
  public final TextView textViewMsg;

  @NonNull
  public final TextView textViewMsgValue;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewTitleValue;

  @NonNull
  public final TextView textViewType;

  /**
   * Value text paired with the textViewType label; layoutType holds the pair.
   */
  @NonNull
  public final TextView textViewTypeValue;

  @NonNull
  public final TextView tvToolbarName;

  /**
   * Plain View reference typed only as View, so any widget-specific access needs a cast.
   */
  @NonNull
  public final View viewExtra;

  /**
   * Stores each view that the subclass passes in; the parameter order must match the order the
   * subclass uses, because many parameters share a type and a swap would still compile.
   * _localFieldCount is passed through to the superclass.
   */
  protected ActivityBroadcastDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout layoutType, LinearLayout linearLayoutMain,
      LinearLayout llTitle, Toolbar myToolbar, NestedScrollView nestedScrollView,
      RecyclerView recyclerView, RelativeLayout relative, RelativeLayout relativeLayoutTo,
      RelativeLayout rlFallback, TextView textViewDate, TextView textViewDateValue,
      TextView textViewFallback, TextView textViewFallbackValue, TextView textViewFrom,
      TextView textViewFromValue, TextView textViewMsg, TextView textViewMsgValue,
      TextView textViewTitle, TextView textViewTitleValue, TextView textViewType,
      TextView textViewTypeValue, TextView tvToolbarName, View viewExtra) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutType = layoutType;
    this.linearLayoutMain = linearLayoutMain;
    this.llTitle = llTitle;
    this.myToolbar = myToolbar;
    this.nestedScrollView = nestedScrollView;
    this.recyclerView = recyclerView;
    this.relative = relative;
    this.relativeLayoutTo = relativeLayoutTo;
    this.rlFallback = rlFallback;
    this.textViewDate = textViewDate;
    this.textViewDateValue = textViewDateValue;
    this.textViewFallback = textViewFallback;
    this.textViewFallbackValue = textViewFallbackValue;
    this.textViewFrom = textViewFrom;
    this.textViewFromValue = textViewFromValue;
    this.textViewMsg = textViewMsg;
    this.textViewMsgValue = textViewMsgValue;
    this.textViewTitle = textViewTitle;
    this.textViewTitleValue = textViewTitleValue;
    this.textViewType = textViewType;
    this.textViewTypeValue = textViewTypeValue;
    this.tvToolbarName = tvToolbarName;
    this.viewExtra = viewExtra;
  }

  @NonNull
  public static ActivityBroadcastDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot decides whether the inflated tree is added to root
    // or only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBroadcastDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component overloads pass an explicit binding component straight to inflateInternal
    // instead of taking the default.
    return ViewDataBinding.<ActivityBroadcastDetailsBinding>inflateInternal(inflater, R.layout.activity_broadcast_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBroadcastDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent and no attach step, so the caller must add the returned root
    // view to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBroadcastDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means the layout parameters in the layout's root element
    // are not resolved against any parent.
    return ViewDataBinding.<ActivityBroadcastDetailsBinding>inflateInternal(inflater, R.layout.activity_broadcast_details, null, false, component);
  }

  public static ActivityBroadcastDetailsBinding bind(@NonNull View view) {
    // Wraps a view that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBroadcastDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from activity_broadcast_details; a view from another
    // layout gives a binding of a different type.
    return (ActivityBroadcastDetailsBinding)bind(component, view, R.layout.activity_broadcast_details);
  }
}
