package wrappers;

import java.util.HashMap;
import java.util.Map;

/** Which overlay tile folders (ke, ug) have been downloaded. */
public class DownloadStatusWrapper {
    public Map<String, Boolean> overLayerStatus = new HashMap<String, Boolean>();
}
