package app.main.vod.util;

import com.blankj.utilcode.util.SPUtils;

import java.util.List;

import cn.dorrivio.vod.bean.TypeBean;

/** The film types last stored, as JSON in the default SharedPreferences under KEY. */
public class TypeStore {
    public static final String KEY = "type_list";

    /** The stored types; null when none are stored. */
    public static List<TypeBean> getTypeList() {
        String json = SPUtils.getInstance().getString(KEY, null);
        return json == null ? null : TypeBean.listFromJson(json);
    }
}
