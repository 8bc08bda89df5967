// Stand-in of the Paper API for this project: org.bukkit.configuration.MemorySection, a section kept in a map.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {

    /**
     * No defaults are kept, unlike Bukkit, so contains and the getters see only values that were
     * set or loaded.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    /** Builds a section tree from the nested maps that SnakeYAML reads. */
    protected static MemorySection fromMap(MemorySection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            Object v = e.getValue();
            section.map.put(String.valueOf(e.getKey()), v instanceof Map<?, ?> m ? fromMap(new MemorySection(), m) : v);
        }
        return section;
    }

    /** Turns the section tree back into nested maps for SnakeYAML to write. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return out;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof MemorySection s) s.getKeys(true).forEach(sub -> keys.add(k + "." + sub));
        });
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    /** The value at a dotted path, or null. */
    public Object get(String path) {
        int dot = path.indexOf('.');
        // An empty path gives null here, where Bukkit returns the section itself.
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof MemorySection s ? s.get(path.substring(dot + 1)) : null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            // Unlike Bukkit, removing with null still creates each missing section on the path, so
            // set("a.b", null) leaves an empty a.
            if (!(map.get(head) instanceof MemorySection)) map.put(head, new MemorySection());
            ((MemorySection) map.get(head)).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else {
            map.put(path, value instanceof Map<?, ?> m ? fromMap(new MemorySection(), m) : value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        set(path, section);
        return section;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object v = get(path);
        return v != null ? v.toString() : def;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o != null && !(o instanceof Map || o instanceof List)) out.add(o.toString());
            }
        }
        return out;
    }
}
