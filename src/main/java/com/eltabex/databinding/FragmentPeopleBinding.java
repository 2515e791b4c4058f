/*
 * Holds the three views of the people screen as public final fields, set once by the constructor
 * that the generated subclass calls after finding them.
 */
package com.eltabex.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for fragment_people: the search box, the "no data" message and the result list.
 */
public abstract class FragmentPeopleBinding extends ViewDataBinding {
  @NonNull
  public final TextView noDataFound;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final EditText searchView;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; the three views must be non-null.
   */
  protected FragmentPeopleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView noDataFound, RecyclerView searchList, EditText searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noDataFound = noDataFound;
    this.searchList = searchList;
    this.searchView = searchView;
  }
}
