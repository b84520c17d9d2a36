package com.melsadex.join.homed.mobile.pingyao.widget.MP3player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads lrc text: each "[mm:ss.xx]" tag in front of a line gives that line a start time (a line
 * may carry several tags); lines without a time tag and tags like [ar:...] are skipped. The result
 * is sorted by time.
 */
public class LrcParser {
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	public List<LrcLine> parse(String lrc) {
		List<LrcLine> lines = new ArrayList<LrcLine>();
		if (lrc == null)
			return lines;
		for (String row : lrc.split("\\r?\\n")) {
			Matcher m = TAG.matcher(row);
			List<Long> times = new ArrayList<Long>();
			int end = 0;
			while (m.find() && m.start() == end) {
				long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
				if (m.group(3) != null)
					ms += Long.parseLong((m.group(3) + "00").substring(0, 3));
				times.add(ms);
				end = m.end();
			}
			String text = row.substring(end).trim();
			for (long t : times)
				lines.add(new LrcLine(t, text));
		}
		Collections.sort(lines);
		return lines;
	}
}
