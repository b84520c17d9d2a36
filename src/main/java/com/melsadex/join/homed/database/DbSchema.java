/*
 * Holds the column-name strings that AppDatabaseHelper concatenates into its CREATE TABLE
 * statements, grouped by table. The fields are public, static and not final. The helper reads them
 * while its instance fields are initialised, so reassigning one later does not change the SQL of a
 * helper that already exists.
 */
package com.melsadex.join.homed.database;

public class DbSchema {
    /**
     * These names match the columns of table_dataview, whose primary key covers name, userid and
     * id.
     */
    public static class DataViewColumns {
        public static String nameColumn = "name";
        public static String userIdColumn = "userid";
        public static String idColumn = "id";
        public static String timeColumn = "time";
    }


    /**
     * The same four names as DataViewColumns, plus showdot, which table_update stores as an
     * integer.
     */
    public static class UpdateColumns {
        public static String nameColumn = "name";
        public static String userIdColumn = "userid";
        public static String idColumn = "id";
        public static String timeColumn = "time";
        public static String showDotColumn = "showdot";
    }

    /**
     * The single column shared by table_search, taobao_search and table_search_product, and the
     * primary key of each.
     */
    public static class SearchColumns {
        public static String nameColumn = "name";
    }

    /**
     * Also supplies the three column names used by table_image: imagePath, thumbnailPath and
     * imageid.
     */
    public static class UserColumns {
        public static String usernameColumn = "username";
        public static String userIdColumn = "userid";
        public static String pwdColumn = "pwd";
        public static String lastLoginColumn = "lastlogin";
        public static String homeIdColumn = "homeID";
        public static String iconUrlColumn = "iconURL";
        public static String loginTypeColumn = "logintype";
        public static String stateColumn = "state";
        public static String lengthColumn = "length";
        public static String imageIdColumn = "imageid";
        public static String thumbnailPathColumn = "thumbnailPath";
        public static String imagePathColumn = "imagePath";
        public static String bitmapColumn = "bitmap";
        public static String isSelectedColumn = "isSelected";
    }
}
