package androidx.databinding;

/** Stand-in for the mapper the data binding compiler generates: the app's mappers. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.theranchypeachnew.DataBinderMapperImpl());
    }
}
