/*
 * Holds one update's title, version string and list of update description lines.
 */
package com.briverex.party.pingyao.bean.assets;

import java.io.Serializable;
import java.util.List;

public class UpdateInfoObj implements Serializable {

    public String update_title;

    public String update_version;

    public List<String> update_info;

}
