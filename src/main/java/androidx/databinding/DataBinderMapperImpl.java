package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: the data-binding compiler writes it for the app
 * module, merging the app's own mapper (which brings its dependencies through
 * collectDependencies).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.prirotor.app.DataBinderMapperImpl());
  }
}
