/*
 * Data binding mapper whose shown behavior is returning a single dependency, the base adapters
 * mapper from the data binding library; emptyIds is an empty sparse table.
 */
package com.dorlario.rummy;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public List collectDependencies() {
        ArrayList list = new ArrayList(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }

    private static final SparseIntArray emptyIds = new SparseIntArray(0);
}
