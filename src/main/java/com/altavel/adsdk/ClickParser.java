/*
 * Logs the raw reply and returns its string form unchanged; null input throws.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.utils.AdLogger;

public final class ClickParser extends JsonFieldReader {

    @Override
    public final Object parse(Object obj) {
        AdLogger.log("ClickParser", obj.toString());
        return obj.toString();
    }
}
