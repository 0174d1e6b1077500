/*
 * Builds a UGCAssetMap from a JSON array of asset objects for Gson, turning each element into a
 * UGCAsset and storing the resulting list on a new map. Each of height, width, type and webAddress
 * is copied only when it is present, non-null and of the expected kind: a number for the two sizes
 * and a string for the other two. Input that is not an array, including null and JSON null,
 * returns null instead of an empty map.
 */
package au.com.garvilor.weatherzonewebservice.parser;

import au.com.garvilor.weatherzonewebservice.model.ugc.UGCAsset;
import au.com.garvilor.weatherzonewebservice.model.ugc.UGCAssetMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UGCAssetMapDeserializer implements JsonDeserializer<UGCAssetMap> {
    @Override
    public UGCAssetMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
            context) throws JsonParseException {
        if (json != null && !json.isJsonNull() && json.isJsonArray()) {
            JsonArray jsonArray = json.getAsJsonArray();
            // Sized to the array because each element adds exactly one asset, so list index i
            // matches array index i.
            List<UGCAsset> assets = new ArrayList<UGCAsset>(jsonArray.size());

            // Every array element yields an asset; missing or mistyped fields stay unset
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement jsonAsset = jsonArray.get(i);
                UGCAsset asset = new UGCAsset();

                // A non-object element, such as a bare string, still yields an asset with every
                // field left at its default.
                if (jsonAsset.isJsonObject()) {
                    JsonObject assetObject = jsonAsset.getAsJsonObject();
                    JsonElement height = assetObject.get("height");
                    if (height != null && !height.isJsonNull() && height.isJsonPrimitive()) {
                        // A numeric string like "100" fails isNumber and is skipped rather than
                        // converted.
                        if (height.getAsJsonPrimitive().isNumber()) {
                            asset.setHeight(height.getAsInt());
                        }
                    }

                    JsonElement width = assetObject.get("width");
                    if (width != null && !width.isJsonNull() && width.isJsonPrimitive()) {
                        if (width.getAsJsonPrimitive().isNumber()) {
                            asset.setWidth(width.getAsInt());
                        }
                    }

                    JsonElement type = assetObject.get("type");
                    if (type != null && !type.isJsonNull() && type.isJsonPrimitive()) {
                        if (type.getAsJsonPrimitive().isString()) {
                            asset.setType(type.getAsString());
                        }
                    }

                    JsonElement webAddress = assetObject.get("webAddress");
                    if (webAddress != null && !webAddress.isJsonNull() && webAddress.isJsonPrimitive()) {
                        if (webAddress.getAsJsonPrimitive().isString()) {
                            asset.setWebAddress(webAddress.getAsString());
                        }
                    }
                }

                assets.add(asset);
            }

            // An empty array gives a map holding an empty list, not null.
            UGCAssetMap assetMap = new UGCAssetMap();
            assetMap.setAssets(assets);
            return assetMap;
        } else {
            return null;
        }
    }
}
