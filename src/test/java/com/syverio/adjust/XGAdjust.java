// Test double for the optional Adjust module, which SDKFactory.loadByApplication creates by this
// class name: it keeps what reaches it, event and ad revenue apart.
package com.syverio.adjust;

import android.content.Context;

import com.syverio.client.api.IAdjust;

import java.util.ArrayList;
import java.util.List;

public class XGAdjust implements IAdjust {
    /**
     * Static, so tests can read what the SDK's own instance recorded. Tests clear the lists
     * themselves, since they outlive every instance.
     */
    public static final List<String> events = new ArrayList<>();
    public static final List<String> adRevenues = new ArrayList<>();

    public XGAdjust(Context context) {
    }

    @Override
    public void trackAdjustEvent(String eventJsonStr) {
        events.add(eventJsonStr);
    }

    @Override
    public void trackAdjustAdRevenue(String revenueJsonStr) {
        adRevenues.add(revenueJsonStr);
    }
}
