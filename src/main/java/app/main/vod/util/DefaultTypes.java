package app.main.vod.util;

import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.IOException;
import java.util.List;

import cn.dorrivio.vod.bean.TypeBean;

/** The built-in film types, shipped as assets/types.json. */
public class DefaultTypes {
    /** The built-in types; null when the file can't be read. */
    public static List<TypeBean> getTypeList(Context context) {
        try {
            return TypeBean.listFromJson(ConvertUtils.inputStream2String(context.getAssets().open("types.json"), "UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }
}
