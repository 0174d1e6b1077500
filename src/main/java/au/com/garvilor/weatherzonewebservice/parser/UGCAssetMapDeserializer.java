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
        // Null input, or input failing these checks, yields null rather than an empty map.
        if (json != null && !json.l() && json.k()) {
            JsonArray jsonArray = json.f();
            // The list is presized to the element count and always ends with exactly that many
            // assets, so asset i matches array element i.
            List<UGCAsset> assets = new ArrayList<UGCAsset>(jsonArray.size());

            // Every array element yields an asset; missing or mistyped fields stay unset
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement jsonAsset = jsonArray.q(i);
                UGCAsset asset = new UGCAsset();

                // An element that fails this check still adds an asset with every field unset,
                // which keeps positions aligned.
                if (jsonAsset.m()) {
                    JsonObject assetObject = jsonAsset.g();
                    JsonElement height = assetObject.w("height");
                    // Each field must be present by name before its value kind is tested. Height
                    // and width share one value check, and type and webAddress share another.
                    if (height != null && !height.l() && height.n()) {
                        if (height.i().y()) {
                            asset.setHeight(height.b());
                        }
                    }

                    JsonElement width = assetObject.w("width");
                    if (width != null && !width.l() && width.n()) {
                        if (width.i().y()) {
                            asset.setWidth(width.b());
                        }
                    }

                    JsonElement type = assetObject.w("type");
                    if (type != null && !type.l() && type.n()) {
                        if (type.i().A()) {
                            asset.setType(type.j());
                        }
                    }

                    JsonElement webAddress = assetObject.w("webAddress");
                    if (webAddress != null && !webAddress.l() && webAddress.n()) {
                        if (webAddress.i().A()) {
                            asset.setWebAddress(webAddress.j());
                        }
                    }
                }

                assets.add(asset);
            }

            // An empty array still yields a map, holding an empty asset list.
            UGCAssetMap assetMap = new UGCAssetMap();
            assetMap.setAssets(assets);
            return assetMap;
        } else {
            return null;
        }
    }
}
