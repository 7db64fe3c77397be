// Stand-in for androidx.databinding (databinding-runtime), which no registry here serves.
// The base adapters library has no bindings of its own here.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
