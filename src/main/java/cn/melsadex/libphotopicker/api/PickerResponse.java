/*
 * Wraps a query result list, created empty so callers add to it directly.
 */
package cn.melsadex.libphotopicker.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来包装返回结果
 */
public class PickerResponse<T> {
    public List<T> mResult=new ArrayList<T>();
}
