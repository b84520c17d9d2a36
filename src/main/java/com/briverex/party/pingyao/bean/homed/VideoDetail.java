package com.briverex.party.pingyao.bean.homed;

import java.util.List;

/**
 * media/video/get_info: one video, its play addresses and the viewer's praise.
 */
public class VideoDetail extends BaseResponse {

    public String video_id;
    public String video_name;
    public String desc;
    public String abstract_Introduction;
    /** seconds */
    public long duration;
    public long times;
    public String iframe_url;
    public List<String> demand_url;
    public String play_token;
    public int praise_num;
    public int degrade_num;
    /** 1 praised, -1 not */
    public int my_praise_record;

    public String getShowTimes() {
        return times + "次播放";
    }
}
