/*
 * Declares a path-addressed settings tree. Each Settings has a name and path and can reach its
 * parent and root. It offers child sections, key listings, presence and type checks, raw and typed
 * reads, and writes through put and set.
 */
package app.config;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Marked deprecated, so the compiler warns wherever non-deprecated code uses this type.
 */
@Deprecated
public interface Settings {

    Settings withDefaults(String key, Map<?, ?> defaults);

    String getName();

    String getPath();

    Settings getParent();

    Settings getRoot();

    boolean isSet(String path);

    ConfigNode getRootNode();

    Set<String> getKeys(boolean deep);

    Map<String, Object> getValues(boolean deep);

    boolean hasKey(String path);

    Settings getChild(String path);

    boolean isDefault(String path);

    Object getRawValue(String path);

    /**
     * Reads that take a def argument return a caller-supplied fallback; getIntKey, getLong and
     * getDouble take none, so the interface does not fix their result for an absent path.
     */
    Object getObject(String path, Object def);

    void put(String path, Object value);

    String getStringValue(String path);

    String getStringOr(String path, String def);

    boolean getBooleanOr(String path, boolean def);

    int getIntOr(String path, int def);

    int getIntKey(String path);

    long getLongOr(String path, long def);

    List<?> getListOr(String path, List<?> def);

    /**
     * Typed list getters each return a List of one boxed element type per call.
     */
    List<?> getRawList(String path);

    List<String> getStringList(String path);

    List<Byte> getByteList(String path);

    List<Integer> getIntList(String path);

    List<Boolean> getBooleanList(String path);

    List<Short> getShortList(String path);

    List<Float> getFloatList(String path);

    List<Double> getDoubleList(String path);

    List<Long> getLongList(String path);

    List<Character> getCharList(String path);

    List<Map<?, ?>> getMapList(String path);

    boolean hasValue(String path);

    boolean isList(String path);

    boolean isNull(String path);

    boolean isNumber(String path);

    boolean isPresent(String path);

    long getLong(String path);

    double getDouble(String path);

    double getDoubleOr(String path, double def);

    void set(String path, Object value);

    boolean isEnabled(String key);

    Settings getSection(String path);

    boolean isSection(String path);
}
