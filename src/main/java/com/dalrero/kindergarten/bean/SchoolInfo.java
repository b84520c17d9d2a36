/*
 * School-info response whose obj holds a name and a list of string values, both read-only through
 * getters and null if absent from the JSON.
 */
package com.dalrero.kindergarten.bean;

import java.util.List;

public class SchoolInfo extends BaseResponse {

    public static class SchoolData {
        private String name;
        private List<String> values;

        public List<String> getValues() {
            return values;
        }

        public String getName() {
            return name;
        }
    }

    private SchoolData obj;

    public SchoolData getObj() {
        return obj;
    }
}
