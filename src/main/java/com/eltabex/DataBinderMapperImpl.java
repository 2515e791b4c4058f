/*
 * Resolves layout resource ids to generated data binding classes for the twelve layouts listed
 * here. getDataBinder first turns the resource id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag against the tag string expected for
 * that layout before building the binding. Resource ids not in the table yield null. getLayoutId
 * runs the reverse path, from tag string to resource id, through InnerLayoutIdLookup, and
 * convertBrIdToString resolves binding variable ids through InnerBrLookup. collectDependencies
 * returns the base adapters mapper as this mapper's only dependency.
 */
package com.eltabex;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eltabex.databinding.ActivityBroadcastDetailsBindingImpl;
import com.eltabex.databinding.CustomAttributeBindingImpl;
import com.eltabex.databinding.FragmentPeopleBindingImpl;
import com.eltabex.databinding.FragmentStatusBindingImpl;
import com.eltabex.databinding.FragmentTypeBindingImpl;
import com.eltabex.databinding.LayoutBroadcastItemDetailBindingImpl;
import com.eltabex.databinding.LayoutBroadcastItemHistoryBindingImpl;
import com.eltabex.databinding.LayoutDayItemBindingImpl;
import com.eltabex.databinding.LayoutListviewBindingImpl;
import com.eltabex.databinding.LayoutLoaddataBindingImpl;
import com.eltabex.databinding.LayoutLoadmoreBindingImpl;
import com.eltabex.databinding.LayoutMembersItemDetailsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * treats 0 as a layout it does not handle.
   */
  private static final int LAYOUT_ACTIVITYBROADCASTDETAILS = 1;

  private static final int LAYOUT_CUSTOMATTRIBUTE = 2;

  private static final int LAYOUT_FRAGMENTPEOPLE = 3;

  private static final int LAYOUT_FRAGMENTSTATUS = 4;

  private static final int LAYOUT_FRAGMENTTYPE = 5;

  private static final int LAYOUT_LAYOUTBROADCASTITEMDETAIL = 6;

  private static final int LAYOUT_LAYOUTBROADCASTITEMHISTORY = 7;

  private static final int LAYOUT_LAYOUTDAYITEM = 8;

  private static final int LAYOUT_LAYOUTLISTVIEW = 9;

  private static final int LAYOUT_LAYOUTLOADDATA = 10;

  private static final int LAYOUT_LAYOUTLOADMORE = 11;

  private static final int LAYOUT_LAYOUTMEMBERSITEMDETAILS = 12;

  /**
   * Keys are R.layout ids and values the local constants above; its capacity of 12 matches the
   * twelve put calls below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_broadcast_details, LAYOUT_ACTIVITYBROADCASTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_attribute, LAYOUT_CUSTOMATTRIBUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_people, LAYOUT_FRAGMENTPEOPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_status, LAYOUT_FRAGMENTSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_type, LAYOUT_FRAGMENTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_broadcast_item_detail, LAYOUT_LAYOUTBROADCASTITEMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_broadcast_item_history, LAYOUT_LAYOUTBROADCASTITEMHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_day_item, LAYOUT_LAYOUTDAYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_listview, LAYOUT_LAYOUTLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_loaddata, LAYOUT_LAYOUTLOADDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_loadmore, LAYOUT_LAYOUTLOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_members_item_details, LAYOUT_LAYOUTMEMBERSITEMDETAILS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, so the whole block is skipped and null is returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A view inflated without a binding tag fails here before any layout-specific check.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBROADCASTDETAILS: {
          // Calling equals on the literal rejects tags that are not Strings as well as wrong
          // names; both cases reach the exception below.
          if ("layout/activity_broadcast_details_0".equals(tag)) {
            return new ActivityBroadcastDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_broadcast_details is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMATTRIBUTE: {
          if ("layout/custom_attribute_0".equals(tag)) {
            return new CustomAttributeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_attribute is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPEOPLE: {
          if ("layout/fragment_people_0".equals(tag)) {
            return new FragmentPeopleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_people is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTATUS: {
          if ("layout/fragment_status_0".equals(tag)) {
            return new FragmentStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_status is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTYPE: {
          if ("layout/fragment_type_0".equals(tag)) {
            return new FragmentTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_type is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBROADCASTITEMDETAIL: {
          if ("layout/layout_broadcast_item_detail_0".equals(tag)) {
            return new LayoutBroadcastItemDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_broadcast_item_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBROADCASTITEMHISTORY: {
          if ("layout/layout_broadcast_item_history_0".equals(tag)) {
            return new LayoutBroadcastItemHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_broadcast_item_history is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDAYITEM: {
          if ("layout/layout_day_item_0".equals(tag)) {
            return new LayoutDayItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_day_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLISTVIEW: {
          if ("layout/layout_listview_0".equals(tag)) {
            return new LayoutListviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_listview is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOADDATA: {
          if ("layout/layout_loaddata_0".equals(tag)) {
            return new LayoutLoaddataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_loaddata is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOADMORE: {
          if ("layout/layout_loadmore_0".equals(tag)) {
            return new LayoutLoadmoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_loadmore is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMEMBERSITEMDETAILS: {
          if ("layout/layout_members_item_details_0".equals(tag)) {
            return new LayoutMembersItemDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_members_item_details is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from the lookup table, because each matched case either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked, and null is returned even when that
    // tag is present, as no case follows the check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes only when a mapping was found; a missing tag gives 0 rather than a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any id other than 0 yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written fully qualified because that class has the same simple name as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Only id 0, named _all, is registered.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Maps tag strings to R.layout ids; these strings must equal the literals getDataBinder
     * checks, or a tag could resolve here and then be rejected there with
     * IllegalArgumentException.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/activity_broadcast_details_0", R.layout.activity_broadcast_details);
      sKeys.put("layout/custom_attribute_0", R.layout.custom_attribute);
      sKeys.put("layout/fragment_people_0", R.layout.fragment_people);
      sKeys.put("layout/fragment_status_0", R.layout.fragment_status);
      sKeys.put("layout/fragment_type_0", R.layout.fragment_type);
      sKeys.put("layout/layout_broadcast_item_detail_0", R.layout.layout_broadcast_item_detail);
      sKeys.put("layout/layout_broadcast_item_history_0", R.layout.layout_broadcast_item_history);
      sKeys.put("layout/layout_day_item_0", R.layout.layout_day_item);
      sKeys.put("layout/layout_listview_0", R.layout.layout_listview);
      sKeys.put("layout/layout_loaddata_0", R.layout.layout_loaddata);
      sKeys.put("layout/layout_loadmore_0", R.layout.layout_loadmore);
      sKeys.put("layout/layout_members_item_details_0", R.layout.layout_members_item_details);
    }
  }
}
