/*
 * Turns a JSON array of film types into TypeBean objects, each holding an optional type_extend
 * with an optional list of sub-type titles and ids. listFromJson builds the objects by hand, and
 * the getters only read them back.
 */
package cn.dorrivio.vod.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A film type; its type_extend lists the sub-types. */
public class TypeBean {
    private TypeExtend type_extend;

    public TypeExtend getType_extend() {
        return type_extend;
    }

    public static class TypeExtend {
        private List<SubTypeEntry> types;

        public List<SubTypeEntry> getTypes() {
            return types;
        }
    }

    public static class SubTypeEntry {
        public String title;
        public int id;
    }

    /** Reads [{"type_extend": {"types": [{"id": 6, "title": "..."}]}}, ...]; null when it is not such JSON. */
    public static List<TypeBean> listFromJson(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<TypeBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                TypeBean bean = new TypeBean();
                // A missing or non-object type_extend leaves bean.type_extend null; for example
                // [{}] gives one bean whose getType_extend() is null.
                JSONObject extend = array.getJSONObject(i).optJSONObject("type_extend");
                JSONArray types = extend == null ? null : extend.optJSONArray("types");
                // Must run before the types branch, which writes into bean.type_extend; types is
                // non-null only when extend is.
                if (extend != null) bean.type_extend = new TypeExtend();
                if (types != null) {
                    bean.type_extend.types = new ArrayList<>();
                    for (int j = 0; j < types.length(); j++) {
                        SubTypeEntry entry = new SubTypeEntry();
                        // Missing keys give defaults: optString gives an empty title and optInt
                        // gives id 0.
                        entry.title = types.getJSONObject(j).optString("title");
                        entry.id = types.getJSONObject(j).optInt("id");
                        bean.type_extend.types.add(entry);
                    }
                }
                list.add(bean);
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
