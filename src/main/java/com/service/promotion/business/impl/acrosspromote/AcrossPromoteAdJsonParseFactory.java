/*
 * Parses the spec JSON with org.json into an AcrossPromoteSpec, adding the apps in array order.
 * Any missing key or wrong type rejects the whole spec rather than skipping one app.
 */
package com.service.promotion.business.impl.acrosspromote;

import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a spec: {"version": 2, "apps": [{"package_name", "title", "text", "url"}, ...]}.
 */
public class AcrossPromoteAdJsonParseFactory {

    /** The spec, or null for JSON it can't read. */
    public AcrossPromoteSpec parseAdSpec(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // A missing version or apps key throws JSONException here, which the catch turns into
            // null.
            AcrossPromoteSpec spec = new AcrossPromoteSpec(root.getInt("version"));
            JSONArray apps = root.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                // Every app needs all four keys; one missing makes the whole parse return null,
                // not a partial spec.
                spec.getApps().add(new AcrossPromoteSpec.PromoteApp(app.getString("package_name"),
                        app.getString("title"), app.getString("text"), app.getString("url")));
            }
            return spec;
        } catch (JSONException e) {
            return null;
        }
    }
}
