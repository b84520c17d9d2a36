package com.briverex.party.pingyao.bean.homed;

import java.io.Serializable;
import java.util.List;

/**
 * homed/programtype/get_list: the column tree under a label; each column may hold sub-columns.
 */
public class TypeListObj extends BaseResponse {

    public List<TypeChildren> type_list;

    public static class TypeChildren implements Serializable {
        public long id;
        public String name;
        public List<TypeChildren> children;
    }
}
