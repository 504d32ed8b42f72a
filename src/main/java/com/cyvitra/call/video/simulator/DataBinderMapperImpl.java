/*
 * Maps layout resource ids to data binding classes for this module. It also names the base
 * adapters mapper from the data binding library as a dependency. Only the privacy fragment layout
 * is registered, under internal index 1.
 */
package com.cyvitra.call.video.simulator;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Sized for its single entry; keys are layout resource ids, and values are this mapper's
   * internal indexes.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

  static {
    layoutIdMap.put(R.layout.fragment_privacy, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The returned list names the other mappers combined with this one; here that is only the
    // library's base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  // No binding class is generated for the mapped layout, so no binder is made and no tag or BR id
  // is known.
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
