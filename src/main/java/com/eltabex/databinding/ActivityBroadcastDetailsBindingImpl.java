/*
 * Builds the concrete binding for activity_broadcast_details. It maps each view id to a slot in a
 * 24-element array, then passes those slots to the parent constructor as typed views. The layout
 * declares no variables or observable fields, so the dirty flag is the only state. invalidateAll
 * sets that flag, and executeBindings just clears it without touching any view.
 */
package com.eltabex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.eltabex.R;

public class ActivityBroadcastDetailsBindingImpl extends ActivityBroadcastDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.my_toolbar, 1);
        sViewsWithIds.put(R.id.llTitle, 2);
        sViewsWithIds.put(R.id.tv_toolbar_name, 3);
        sViewsWithIds.put(R.id.nestedScrollView, 4);
        sViewsWithIds.put(R.id.relative, 5);
        sViewsWithIds.put(R.id.linearLayoutMain, 6);
        sViewsWithIds.put(R.id.textViewFrom, 7);
        sViewsWithIds.put(R.id.textViewFromValue, 8);
        sViewsWithIds.put(R.id.textViewDate, 9);
        sViewsWithIds.put(R.id.textViewDateValue, 10);
        sViewsWithIds.put(R.id.textViewTitle, 11);
        sViewsWithIds.put(R.id.textViewTitleValue, 12);
        sViewsWithIds.put(R.id.relativeLayoutTo, 13);
        sViewsWithIds.put(R.id.textViewMsg, 14);
        sViewsWithIds.put(R.id.textViewMsgValue, 15);
        sViewsWithIds.put(R.id.rlFallback, 16);
        sViewsWithIds.put(R.id.textViewFallback, 17);
        sViewsWithIds.put(R.id.textViewFallbackValue, 18);
        sViewsWithIds.put(R.id.layoutType, 19);
        sViewsWithIds.put(R.id.textViewType, 20);
        sViewsWithIds.put(R.id.textViewTypeValue, 21);
        sViewsWithIds.put(R.id.viewExtra, 22);
        sViewsWithIds.put(R.id.recyclerView, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityBroadcastDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 24 is the root plus the 23 id-mapped views; it must grow whenever an id is
        // added to the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityBroadcastDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. The casts below follow the parent
        // constructor's parameter order, not slot order: layoutType comes first but is slot 19,
        // and tvToolbarName is near the end but is slot 3.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[22]
            );
        // Slot 0 is the root view, so its LinearLayout cast requires the layout's root element to
        // be a LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root view.
        this.mboundView0.setTag(null);
        // Tags the root with this binding so that a later bind on the same view can find it.
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so a first pass of executeBindings is
        // scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because the layout has nothing else to mark dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from invalidateAll until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout has no variables, so this stores nothing and returns true for any id and any
     * value.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock so that a concurrent invalidateAll is not
        // lost; the copy is not used afterwards, because there is nothing to bind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
