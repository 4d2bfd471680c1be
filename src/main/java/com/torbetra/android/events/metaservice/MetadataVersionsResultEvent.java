/*
 * Event whose payload is a MetaVersion, the client update metadata with download link,
 * description, version string and force-update flag.
 */
package com.torbetra.android.events.metaservice;

import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.models.bizz.MetaVersion;

/**
 * 客户端版本相关更新信息的结果
 *
 * @Package com.torbetra.android.events.metaservice
 */
public class MetadataVersionsResultEvent extends BaseEvent<MetaVersion> {
    public MetadataVersionsResultEvent() {
        super();
        
    }

    /**
     * The MetaVersion is handed to BaseEvent unchanged, and its boxed forceUpdate may still be
     * null.
     */
    public MetadataVersionsResultEvent(MetaVersion result) {
        super(result);
        
    }

}
