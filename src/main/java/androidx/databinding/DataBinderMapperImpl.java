package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this name; it hands each layout to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Layouts this merged mapper is asked about are looked up in the app's own mapper, added here.
    addMapper(new com.eltabex.DataBinderMapperImpl());
  }
}
