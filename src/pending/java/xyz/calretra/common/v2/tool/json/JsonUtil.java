/*
 * Converts annotated model objects to and from the o0000O0_2 and o0000O00_2 types through
 * reflection, and offers null-tolerant accessors over them. Serialization runs through
 * entry2JsonObject, which keeps fields carrying @JsonParseNode and hands each to parseValue; that
 * recurses into parseJSONArrayByIterator and back into entry2JsonObject for lists, arrays and
 * nested IBaseToJsonModel values. parseEntry2Json is a separate serialization path that recurses
 * by IJsonMappingModel through list2JSONArray and array2JSONArray. Both parseJson2Entry overloads
 * feed fields to setFieldValueByJson, which builds nested models, lists and arrays via
 * ReflectUtil, jsonArray2List and jsonArray2Array. No mutable state is shared; many helpers catch
 * o0000oo_2, log via SDKLog and return null, "" or an empty instance.
 */
package xyz.calretra.common.v2.tool.json;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import o00Oo0oO.o0000O00_2;
import o00Oo0oO.o0000O0_2;
import o00Oo0oO.o0000oo_2;

import xyz.calretra.common.v2.log.SDKLog;
import xyz.calretra.common.v2.model.IBaseFromJsonModel;
import xyz.calretra.common.v2.model.IBaseToJsonModel;
import xyz.calretra.common.v2.model.IJsonMappingModel;
import xyz.calretra.common.v2.model.annotation.JsonParseNode;
import xyz.calretra.common.v2.tool.reflect.ReflectUtil;

/**
 * json解析工具类
 *
 */
public class JsonUtil {

    /**
     * Used as the log tag only by the per-field failure message in entry2JsonObject.
     */
    private static final String TAG = "JsonUtil";

    /**
     * Private so the class is used only through its static methods.
     */
    private JsonUtil() {

    }

    /**
     * 数组转JSONArray
     *
     * @param array 数组实例
     * @param type  泛型数据类型
     * @return JSONArray
     */
    private static o0000O00_2 array2JSONArray(Object array, Type type) {
        // Starting from an empty instance means null or non-array input yields an empty array
        // rather than null.
        o0000O00_2 jsonArray = emptyJSONArray();
        if (array == null || !array.getClass().isArray()) {
            return jsonArray;
        }

        int length = Array.getLength(array);
        if (length > 0) {
            // The element handling is chosen once from the declared component type, not from each
            // element; a component type that is neither basic per ReflectUtil.isBasicType nor
            // assignable to IJsonMappingModel adds nothing, so the output can be shorter than the
            // input or empty.
            Class typeClz = array.getClass().getComponentType();
            for (int i = 0; i < length; i++) {
                Object item = Array.get(array, i);
                if (ReflectUtil.isBasicType(typeClz)) {
                    jsonArray.put(item);
                } else if (IJsonMappingModel.class.isAssignableFrom(typeClz)) {
                    // A null element still adds an entry, because parseEntry2Json returns an empty
                    // object for null.
                    jsonArray.put(parseEntry2Json(item));
                }
            }
        }

        return jsonArray;
    }

    /**
     * 构建空json数组
     *
     * @return 空JSONArray
     */
    public static o0000O00_2 emptyJSONArray() {
        // A new instance on every call, so callers may fill it without affecting others.
        return new o0000O00_2();
    }

    /**
     * 构建空JSON对象
     *
     * @return 空JSON对象
     */
    public static o0000O0_2 emptyJSONObject() {
        return new o0000O0_2();
    }

    /**
     * 实体类转JSON对象
     *
     * @param entry       实体类
     * @param filterEmpty 是否过滤空值
     * @return JSON对象
     */
    public static o0000O0_2 entry2JsonObject(Object entry, boolean filterEmpty) {

        // entry must be non-null, since getClass() is called on it directly.
        Class clazz = entry.getClass();

        List<Field> fields = ReflectUtil.getAllFields(clazz);
        o0000O0_2 jsonObject = emptyJSONObject();

        for (Field field : fields) {
            JsonParseNode annotation = field.getAnnotation(JsonParseNode.class);
            if (annotation == null) {
                continue;
            }
            // Fields flagged exclude() are never written, even though they carry the annotation.
            if (annotation.exclude()) {
                continue;
            }

            //获取值
            Object value = parseValue(entry, field, filterEmpty);

            try {
                //如果启用过滤空，则空字符串和空值，都会进行过滤
                if (filterEmpty) {
                    // Because parseValue turns a null String field into "" and a null non-String
                    // basic field into 0, filtering drops the null String (its "" is empty) but
                    // keeps the other as 0; non-basic values parseValue cannot convert arrive here
                    // as null and are dropped.
                    if (value == null) {
                        continue;
                    }
                    if (value instanceof String) {
                        String valueStr = value.toString();
                        if (TextUtils.isEmpty(valueStr)) {
                            continue;
                        }
                        jsonObject.put(annotation.key(), value);
                        continue;
                    }

                    jsonObject.put(annotation.key(), value);
                    continue;

                }

                // Without filtering every converted value is put under annotation.key(), including
                // null and empty collections.
                jsonObject.put(annotation.key(), value);

            } catch (o0000oo_2 e) {
                // A failed put skips only this field; the loop continues with the remaining
                // fields.
                SDKLog.e(TAG, "转json异常..." + clazz.getSimpleName() + " " + field.getName());
            }

        }

        return jsonObject;
    }

    /**
     * 实体类转JSONString
     *
     * @param entry 数据实体
     * @return JSON字符串
     */
    public static String entry2JsonString(Object entry) {

        // No filtering, so blank basic fields appear as "" or 0 and null or empty lists and arrays
        // as empty arrays.
        o0000O0_2 jsonObject = entry2JsonObject(entry, false);

        return jsonObject.toString();
    }

    /**
     * 获取字段值，并转换为可放入JSON的值
     *
     * @param entry       实体类
     * @param field       字段
     * @param filterEmpty 是否过滤空值
     * @return 字段对应的JSON值
     */
    private static Object parseValue(Object entry, Field field, boolean filterEmpty) {
        // The value is converted by the field's declared type, checked in order: basic, List,
        // array, then an IBaseToJsonModel runtime value; anything else yields null.
        Object value = ReflectUtil.getFieldValue(entry, field);
        if (ReflectUtil.isBasicType(field.getType())) {
            if (value != null) {
                return value;
            }
            //空值时，字符串返回空串，其它基本类型返回0
            if (String.class.isAssignableFrom(field.getType())) {
                return "";
            }
            // Any null basic field that is not a String becomes the Integer 0, whatever its
            // declared wrapper type.
            return 0;
        }
        // Null and empty lists both become an empty array; non-empty lists recurse with the same
        // filterEmpty flag.
        if (List.class.isAssignableFrom(field.getType())) {
            if (value != null) {
                List list = (List) value;
                if (!list.isEmpty()) {
                    return parseJSONArrayByIterator(list.iterator(), filterEmpty);
                }
            }
            return emptyJSONArray();
        }
        // Elements are copied into a list so arrays share the iterator path with lists; for
        // example int[]{1, 2} is boxed by Array.get into [1, 2].
        if (field.getType().isArray()) {
            if (value != null) {
                int length = Array.getLength(value);
                if (length > 0) {
                    List<Object> items = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        items.add(Array.get(value, i));
                    }
                    return parseJSONArrayByIterator(items.iterator(), filterEmpty);
                }
            }
            return emptyJSONArray();
        }
        // Tested against the runtime value, so a null nested model falls through to null.
        if (value instanceof IBaseToJsonModel) {
            return entry2JsonObject(value, filterEmpty);
        }
        return null;
    }

    /**
     * 解析json生成实体类
     *
     * @param jsonStr JSONString字符串
     * @param clazz   实体类class
     * @param <T>     json
     * @return json解析
     */
    public static <T> T parseJson2Entry(String jsonStr, Class<T> clazz) {
        // isValidJson needs non-empty text that parses to an object with at least one key, so "{}"
        // returns null without creating an instance.
        if (!isValidJson(jsonStr)) {
            return null;
        }
        try {
            o0000O0_2 jsonObject = new o0000O0_2(jsonStr);

            List<Field> fields = ReflectUtil.getAllFields(clazz);

            // clazz must have a public constructor taking String, which receives the raw text; if
            // it lacks one, NoSuchMethodException is rethrown as RuntimeException, while other
            // reflective and parse failures are logged and give null.
            Constructor<T> constructor = clazz.getConstructor(String.class);
            T obj = constructor.newInstance(jsonStr);

            // Every field is visited with its Java name as the key and no default, whether or not
            // it carries @JsonParseNode.
            for (Field field : fields) {
                setFieldValueByJson(obj, field, jsonObject, field.getName(), null);
            }

            return obj;
        } catch (o0000oo_2 | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            SDKLog.stack(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * 解析map转JSONObject，若map的value为null，则以空字符串写入
     *
     * @param map         集合map
     * @param filterEmpty 是否过滤空值
     * @return JSONObject
     */
    public static o0000O0_2 parseMap2JSONObject(Map<String, String> map, boolean filterEmpty) {
        try {
            // A null or empty map returns null, not an empty object.
            if (map != null && !map.isEmpty()) {
                o0000O0_2 mapJson = new o0000O0_2();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Null entries are skipped.
                    if (entry != null) {
                        String value = entry.getValue();
                        // With filtering, null and empty values are dropped and others copied;
                        // without it, null becomes "". For example {a=null, b="1"} gives
                        // {"a":"","b":"1"} unfiltered and {"b":"1"} filtered.
                        if (filterEmpty && TextUtils.isEmpty(value)) {
                            continue;
                        }
                        if (filterEmpty && !TextUtils.isEmpty(value)) {
                            mapJson.put(entry.getKey(), entry.getValue());
                            continue;
                        }
                        if (value == null) {
                            value = "";
                        }
                        mapJson.put(entry.getKey(), value);
                    }
                }
                return mapJson;
            }
        } catch (o0000oo_2 e) {
            SDKLog.stack(e);
        }

        return null;
    }


    /**
     * 解析map转成json字符串，空值也会被拼接
     *
     * @param map map
     * @return json字符串
     */
    public static String parseMap2JsonStr(Map<String, String> map) {
        o0000O0_2 jsonObject = parseMap2JSONObject(map, false);
        // A null result, from a null or empty map or a put failure, becomes "" rather than "{}".
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return "";
    }

    /**
     * 解析map，在解析list<JSONObject>
     *
     * @param map       集合map
     * @param kName     key名称
     * @param valueName value名称
     * @return JSON数组
     */
    public static o0000O00_2 parseMap2JsonByKeys(Map<String, String> map, String kName, String valueName) {
        try {
            if (map != null && !map.isEmpty()) {
                o0000O00_2 keyArray = new o0000O00_2();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Each entry becomes its own object with kName holding the key and valueName
                    // the value; for example {"x"="1"} with "k" and "v" gives [{"k":"x","v":"1"}].
                    // A null entry still adds an empty object.
                    o0000O0_2 mapJson = new o0000O0_2();
                    if (entry != null) {
                        mapJson.put(kName, entry.getKey());
                        mapJson.put(valueName, entry.getValue());
                    }
                    keyArray.put(mapJson);
                }
                return keyArray;
            }
        } catch (o0000oo_2 e) {
            // A failure part way through discards the entries built so far; an empty array is
            // returned, as for a null or empty map.
            SDKLog.stack(e);
        }
        return emptyJSONArray();
    }

    /**
     * 给jsonObject类移除key
     *
     * @param jo   jsonObject
     * @param keys 需要移除的key
     * @return JSONObject
     */
    public static o0000O0_2 removeJsonObjectKeys(o0000O0_2 jo, String... keys) {
        // The same instance is changed in place and returned; jo must be non-null whenever keys
        // are given.
        if (keys != null) {
            for (String key : keys) {
                jo.remove(key);
            }
        }
        return jo;
    }

    /**
     * JSONObject.get
     *
     * @param json      json对象
     * @param key       key
     * @param defaValue 默认值
     * @return int
     */
    public static int getInt(o0000O0_2 json, String key, int defaValue) {
        int result = defaValue;
        // The default is returned when json is null, the key is absent, or getInt throws.
        if (json != null && json.has(key)) {
            try {
                result = json.getInt(key);
            } catch (o0000oo_2 e) {
                result = defaValue;
            }
        }
        return result;
    }

    /**
     * JSONObject.get
     *
     * @param jsonObject jsonObject对象
     * @param key        key
     * @return JSONArray
     */
    public static o0000O00_2 getJSONArray(o0000O0_2 jsonObject, String key) {
        o0000O00_2 jsonArray = null;
        // Null means a null source, an absent key, or a value getJSONArray rejected (that failure
        // is logged).
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                jsonArray = jsonObject.getJSONArray(key);
            } catch (o0000oo_2 e) {
                SDKLog.stack(e);
            }
        }
        return jsonArray;
    }

    /**
     * 获取json数组的string
     *
     * @param jsonStr json数据源
     * @param key     key
     * @return String
     */
    public static String getJSONArrayString(String jsonStr, String key) {
        try {
            // jsonStr must parse as an object; a parse failure or a missing or unreadable array
            // both give "".
            o0000O0_2 jsonObject = new o0000O0_2(jsonStr);
            o0000O00_2 jsonArray = getJSONArray(jsonObject, key);
            return jsonArray == null ? "" : jsonArray.toString();
        } catch (o0000oo_2 e) {
            return "";
        }
    }

    /**
     * JSONObject.get
     *
     * @param json json对象
     * @param key  key
     * @return JSONObject
     */
    public static o0000O0_2 getJSONObject(o0000O0_2 json, String key) {
        o0000O0_2 jsonObj = null;
        if (json != null && json.has(key)) {
            try {
                jsonObj = json.getJSONObject(key);
            } catch (o0000oo_2 e) {
                SDKLog.stack(e);
            }
        }
        return jsonObj;
    }

    /**
     * 获取一个对象的String
     *
     * @param json 数据源
     * @param key  key
     * @return JSONObject string
     */
    public static String getJSONString(o0000O0_2 json, String key) {
        String result = "";
        // "" covers both an absent key and a value that is not an object.
        o0000O0_2 value = getJSONObject(json, key);
        if (value != null) {
            result = value.toString();
        }
        return result;
    }

    /**
     * 获取一个对象的Object
     *
     * @param json JSONObject
     * @param key  key
     * @return Object
     */
    public static Object getObject(o0000O0_2 json, String key) {
        try {
            // json must be non-null; an absent key or a failing get gives null.
            if (json.has(key)) {
                return json.get(key);
            }
        } catch (o0000oo_2 e) {
            SDKLog.stack(e);
        }
        return null;
    }

    /**
     * 从数组中获取数据
     *
     * @param jsonArray JSON数组
     * @param index     索引
     * @return JSONString
     */
    public static String getStringFromArray(o0000O00_2 jsonArray, int index) {
        String result = "";
        if (jsonArray != null) {
            // Only emptiness is checked here; any o0000oo_2 from getString, such as for a bad
            // index, is logged and "" is returned.
            if (jsonArray.length() > 0) {
                try {
                    result = jsonArray.getString(index);
                } catch (o0000oo_2 e) {
                    SDKLog.stack(e);
                }
            }
        }
        return result;
    }

    /**
     * 从json中获取String
     *
     * @param json json数据源
     * @param key  key
     * @return JSON对象String
     */
    public static String getStringFromJson(o0000O0_2 json, String key) {
        String result = "";
        // Any failure from getString is swallowed without logging and gives "".
        if (json != null && json.has(key)) {
            try {
                result = json.getString(key);
            } catch (o0000oo_2 e) {
                result = "";
            }
        }
        return result;
    }

    /**
     * 判断jsonObject是否为空
     *
     * @param jo json对象
     * @return 是否有效
     */
    public static boolean isEmptyJSONObject(o0000O0_2 jo) {
        // A null object counts as empty.
        if (jo != null && jo.length() != 0) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否是有效的json
     *
     * @param jsonStr json字符串
     * @return 是否有效
     */
    public static boolean isValidJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        // Parse failures are logged by parseJSONObject; the text counts as valid only if it parses
        // as o0000O0_2 and has at least one key.
        o0000O0_2 jsonObject = parseJSONObject(jsonStr);
        if (jsonObject == null) {
            return false;
        }
        Iterator<String> iterator = jsonObject.keys();
        return iterator.hasNext();
    }

    /**
     * JSONArray转数组
     *
     * @param mArrJsonArray JSONArray
     * @param clz           数组class类型
     * @return 数组实例
     */
    private static Object jsonArray2Array(o0000O00_2 mArrJsonArray, Class<?> clz) {

        // A null or empty source gives null, so the target field is set to null rather than a
        // zero-length array.
        if (mArrJsonArray == null || mArrJsonArray.length() <= 0) {
            return null;
        }

        try {
            // A null component type means clz is not an array class, and null is returned.
            Class<?> typeClz = clz.getComponentType();
            if (typeClz != null) {
                Object array = Array.newInstance(typeClz, mArrJsonArray.length());
                for (int i = 0; i < mArrJsonArray.length(); i++) {

                    Object value;

                    // Basic elements are stored as get(i) returns them; other elements are built
                    // by ReflectUtil.createNewBaseFromJsonModel from the object at that index.
                    if (ReflectUtil.isBasicType(typeClz)) {
                        value = mArrJsonArray.get(i);
                    } else {
                        value = ReflectUtil.createNewBaseFromJsonModel(typeClz, mArrJsonArray.getJSONObject(i));
                    }

                    Array.set(array, i, value);
                }
                return array;
            }
        } catch (o0000oo_2 e) {
            // A failure on any element abandons the whole array and returns null.
            SDKLog.stack(e);
        }

        return null;
    }

    /**
     * JsonArray转list
     *
     * @param jsonArray 数组对象
     * @param clz       数据类型
     * @param type      结果为list
     * @return List
     */
    private static List<Object> jsonArray2List(o0000O00_2 jsonArray, Class<?> clz, Type type) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<Object> arrayList = null;
        try {
            // A raw List field without type arguments gives null, since the element type cannot be
            // found.
            if (!(type instanceof ParameterizedType)) {
                return null;
            }

            // An interface or abstract declared type such as List is filled with an ArrayList; a
            // concrete type is instantiated through ReflectUtil.
            if (clz.isInterface() || Modifier.isAbstract(clz.getModifiers())) {
                arrayList = ReflectUtil.createNewListInstance(ArrayList.class);
            } else {
                arrayList = ReflectUtil.createNewListInstance(clz);
            }
            if (arrayList == null) {
                return null;
            }
            ParameterizedType listType = (ParameterizedType) type;
            // The first type argument is cast to Class, so the element type must be a plain class
            // rather than a nested generic.
            Class<?> typeClz = (Class<?>) listType.getActualTypeArguments()[0];
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                if (ReflectUtil.isBasicType(typeClz)) {
                    arrayList.add(jsonArray.get(i));
                } else {
                    Object o = ReflectUtil.createNewBaseFromJsonModel(typeClz, jsonArray.getJSONObject(i));
                    arrayList.add(o);
                }
            }
            return arrayList;
        } catch (o0000oo_2 e) {
            SDKLog.stack(e);
        }

        // Unlike jsonArray2Array, a failure part way returns the elements converted before it, not
        // null.
        return arrayList;
    }

    /**
     * 保留json中集合对象对外提供的参数
     *
     * @param originObject 原始对象
     * @param keepKeys     保留key
     * @return 保留后的JSONObject
     */
    public static o0000O0_2 keepValues(o0000O0_2 originObject, String[] keepKeys) {
        o0000O0_2 keepObj = null;
        try {
            // Delegates to the two-argument constructor of o0000O0_2; a failure is logged and null
            // returned.
            keepObj = new o0000O0_2(originObject, keepKeys);
        } catch (o0000oo_2 e) {
            SDKLog.stack(e);
        }
        return keepObj;
    }

    /**
     * List转JsonArray
     *
     * @param object List对象
     * @param type   泛型数据类型
     * @return JSONArray
     */
    private static o0000O00_2 list2JSONArray(Object object, Type type) {
        o0000O00_2 jsonArray = emptyJSONArray();
        // Anything that is not a List, or a field without type arguments, gives an empty array.
        if (!(object instanceof List) || !(type instanceof ParameterizedType)) {
            return jsonArray;
        }

        List list = (List) object;
        if (!list.isEmpty()) {
            ParameterizedType acType = (ParameterizedType) type;
            // Elements are handled as in array2JSONArray, but by the first type argument; elements
            // of any other type are skipped.
            Class typeClz = (Class) acType.getActualTypeArguments()[0];
            for (int i = 0; i < list.size(); i++) {
                if (ReflectUtil.isBasicType(typeClz)) {
                    jsonArray.put(list.get(i));
                } else if (IJsonMappingModel.class.isAssignableFrom(typeClz)) {
                    jsonArray.put(parseEntry2Json(list.get(i)));
                }
            }
        }

        return jsonArray;
    }

    /**
     * 标注@JsonParseNode自动解析实体类
     *
     * @param model 数据源对象
     * @return JSONObject
     */
    public static o0000O0_2 parseEntry2Json(Object model) {

        // A null model gives an empty object.
        if (model == null) {
            return emptyJSONObject();
        }
        try {
            o0000O0_2 jsonObject = emptyJSONObject();

            //所有字段
            List<Field> fields = ReflectUtil.getAllFields(model.getClass());
            if (fields.isEmpty()) {
                return jsonObject;
            }

            //遍历字段
            for (Field field : fields) {
                // Unlike entry2JsonObject, exclude() is not checked here; nested values are
                // recursed only for IJsonMappingModel fields, and other non-basic fields are
                // skipped.
                JsonParseNode jsonField = field.getAnnotation(JsonParseNode.class);
                if (jsonField == null) {
                    continue;
                }

                String key = jsonField.key();
                // Basic values are put as read, including null, without the "" or 0 substitution
                // done by parseValue.
                if (ReflectUtil.isBasicType(field.getType())) {
                    //基本类型
                    jsonObject.put(key, ReflectUtil.getFieldValue(model, field));
                } else if (IJsonMappingModel.class.isAssignableFrom(field.getType())) {
                    //如果是JsonObject类型，则递归遍历
                    Object object = ReflectUtil.getFieldValue(model, field);
                    jsonObject.put(key, parseEntry2Json(object));
                } else if (List.class.isAssignableFrom(field.getType())) {
                    Object object = ReflectUtil.getFieldValue(model, field);
                    jsonObject.put(key, list2JSONArray(object, field.getGenericType()));
                } else if (field.getType().isArray()) {
                    Object object = ReflectUtil.getFieldValue(model, field);
                    jsonObject.put(key, array2JSONArray(object, field.getGenericType()));
                }
            }

            return jsonObject;
        } catch (o0000oo_2 e) {
            //解析异常时返回空对象
        }

        // Reached only after an o0000oo_2, which discards the partly built object.
        return emptyJSONObject();
    }

    /**
     * 解析json数组
     *
     * @param jsonStr 数据源json
     * @return JSONArray
     */
    public static o0000O00_2 parseJSONArray(String jsonStr) {
        try {
            // Null on parse failure, after logging.
            return new o0000O00_2(jsonStr);
        } catch (o0000oo_2 e) {
            SDKLog.stack(e);
            return null;
        }
    }

    /**
     * 解析json对象数组
     *
     * @param iterator    json数组实例
     * @param filterEmpty 是否过滤空值
     * @return JSONArray
     */
    private static o0000O00_2 parseJSONArrayByIterator(Iterator<Object> iterator, boolean filterEmpty) {
        // A null iterator gives null; callers in this class always pass a non-null one.
        if (iterator != null) {
            o0000O00_2 jsonArray = emptyJSONArray();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                // Handling is chosen per element by runtime class, so elements must be non-null;
                // non-basic elements go through entry2JsonObject.
                if (ReflectUtil.isBasicType(object.getClass())) {
                    jsonArray.put(object);
                } else {
                    jsonArray.put(entry2JsonObject(object, filterEmpty));
                }
            }
            return jsonArray;
        }
        return null;
    }

    /**
     * 解析json对象
     *
     * @param jsonObjectStr json对象
     * @return JSONObject
     */
    public static o0000O0_2 parseJSONObject(String jsonObjectStr) {
        try {
            // Null on parse failure, after logging; isValidJson depends on this.
            return new o0000O0_2(jsonObjectStr);
        } catch (o0000oo_2 e) {
            SDKLog.stack(e);
            return null;
        }
    }

    /**
     * 数据模型集合转JSONArray
     *
     * @param list 数据模型集合
     * @return JSONArray，集合为空时返回null
     */
    public static o0000O00_2 parseList2JSONArray(List<IJsonMappingModel> list) {
        // A null or empty list gives null, not an empty array.
        if (list == null || list.isEmpty()) {
            return null;
        }
        o0000O00_2 jsonArray = emptyJSONArray();
        for (IJsonMappingModel model : list) {
            // IBaseFromJsonModel values supply their own object; others are serialized with
            // toJsonString and reparsed, so text that fails to parse adds null.
            if (model instanceof IBaseFromJsonModel) {
                jsonArray.put(((IBaseFromJsonModel) model).asJsonObject());
            } else {
                jsonArray.put(parseJSONObject(model.toJsonString()));
            }
        }
        return jsonArray;
    }

    /**
     * 解析json，赋值给实体类（仅能解析对象属性，不能解析map key为object的集合）
     *
     * @param model      数据类对象
     * @param jsonObject json数据源
     */
    public static void parseJson2Entry(IBaseFromJsonModel model, o0000O0_2 jsonObject) {
        // A null source is a no-op; only annotated fields are filled, using the annotation's key
        // and defValue.
        if (jsonObject != null) {
            List<Field> fields = ReflectUtil.getAllFields(model.getClass());
            if (!fields.isEmpty()) {
                for (Field field : fields) {
                    JsonParseNode annotation = field.getAnnotation(JsonParseNode.class);
                    if (annotation != null) {
                        String key = annotation.key();
                        String defValue = annotation.defValue();
                        setFieldValueByJson(model, field, jsonObject, key, defValue);
                    }
                }
            }
        }
    }

    /**
     * 从json对象中获取赋值给数据模型
     *
     * @param model      数据模型
     * @param field      字段
     * @param jsonObject json对象数据源
     * @param key        取值的key
     * @param defValue   默认值
     */
    private static void setFieldValueByJson(Object model, Field field, o0000O0_2 jsonObject, String key, String defValue) {
        // An empty key means the whole object is the source: only IBaseFromJsonModel fields are
        // then filled, each built from the entire jsonObject.
        if (!TextUtils.isEmpty(key)) {

            // A basic field takes the stored value; if the key is absent or maps to nothing, a
            // non-empty defValue string is written instead, otherwise the field is left as it was.
            if (ReflectUtil.isBasicType(field.getType())) {
                Object object = jsonObject.opt(key);
                if (object != null) {
                    ReflectUtil.setFieldValue(model, field, jsonObject.opt(key));
                } else {
                    if (!TextUtils.isEmpty(defValue)) {
                        ReflectUtil.setFieldValue(model, field, defValue);
                    }
                }
            }

            // Nested models, lists and arrays are set only when the key exists; a value of the
            // wrong kind reaches the field as null from the getters above.
            if (jsonObject.has(key)) {
                if (IBaseFromJsonModel.class.isAssignableFrom(field.getType())) {
                    ReflectUtil.setFieldValue(model, field, ReflectUtil.createNewBaseFromJsonModel(field.getType(), getJSONObject(jsonObject, key)));
                } else if (List.class.isAssignableFrom(field.getType())) {
                    ReflectUtil.setFieldValue(model, field, jsonArray2List(getJSONArray(jsonObject, key), field.getType(), field.getGenericType()));
                } else if (field.getType().isArray()) {
                    ReflectUtil.setFieldValue(model, field, jsonArray2Array(getJSONArray(jsonObject, key), field.getType()));
                }
            }

        } else {
            if (IBaseFromJsonModel.class.isAssignableFrom(field.getType())) {
                ReflectUtil.setFieldValue(model, field, ReflectUtil.createNewBaseFromJsonModel(field.getType(), jsonObject));
            }
        }
    }

    /**
     * 往json中put值，若出现json异常，则忽略
     *
     * @param jo    JSONObject
     * @param key   key
     * @param value 值
     */
    public static void putObject(o0000O0_2 jo, String key, Object value) {
        try {
            // jo must be non-null; a failing put is logged and ignored.
            jo.put(key, value);
        } catch (o0000oo_2 e) {
            SDKLog.stack(e);
        }
    }

    /**
     * 更新json value
     *
     * @param jo    json对象
     * @param key   key
     * @param value value
     */
    public static void updateJSONValue(o0000O0_2 jo, String key, Object value) {
        try {
            // The existing entry is removed before the new value is put.
            if (jo.has(key)) {
                jo.remove(key);
            }
            jo.put(key, value);
        } catch (o0000oo_2 e) {
            SDKLog.stack(e);
        }
    }

    /**
     * 获取一个值
     *
     * @param jsonStr json数据源字符串
     * @param key     key
     * @return Object
     */
    public static Object getObject(String jsonStr, String key) {
        Object o = null;
        try {
            // A parse failure is logged and gives null; lookup failures are handled inside the
            // object overload.
            o0000O0_2 jsonObject = new o0000O0_2(jsonStr);
            o = getObject(jsonObject, key);
        } catch (o0000oo_2 e) {
            SDKLog.stack(e);
        }
        return o;
    }
}
