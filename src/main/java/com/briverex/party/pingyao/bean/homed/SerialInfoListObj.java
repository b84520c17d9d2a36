package com.briverex.party.pingyao.bean.homed;

import java.io.Serializable;
import java.util.List;

/**
 * media/series/get_info: a series and its episodes.
 */
public class SerialInfoListObj extends BaseResponse {

    public String series_id;
    public String series_name;
    public List<SeriesInfoListItem> video_list;

    public static class SeriesInfoListItem implements Serializable {
        public String video_id;
        public String video_name;
        public int series_idx;

        /** Episode label: under 8 digits "12集", an 8-digit date-like number "20180512期". */
        public String getPlayShowEvent_idx() {
            String idx = String.valueOf(series_idx);
            return idx + (idx.length() < 8 ? "集" : "期");
        }
    }
}
