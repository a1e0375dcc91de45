package org.cyvalia.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Configuration {

    private String m_name;
    private Map<String, ConfigurationItem> m_items;
    private Map<String, Configuration> m_subgroups;

    private static final String DEFAULT_NAME_MAIN = "Main";

    /**
     * Creates a configuration group with the default name.
     */
    public Configuration() {
        this(DEFAULT_NAME_MAIN);
    }

    /**
     * Creates a configuration group with the specified displayed name. Such a name
     *   could be 'Main' or 'Layout' or similar.
     *
     * @param name
     */
    public Configuration(String name) {

        // Creates object.

        m_name = name;
        m_items = new HashMap<>();
        m_subgroups = new HashMap<>();

    }

    public String getName() {

        return m_name;

    }

    /**
     * Return whether or not a stored object for the item name key exists.
     * Useful for simply checking if the item named item name is defined.
     *
     * @param itemname
     * @return
     */
    public boolean hasItem(String itemname) {

        return m_items.containsKey(itemname);

    }

    public ConfigurationItem getItem(String itemname) {

        return m_items.get(itemname);

    }

    public Collection<ConfigurationItem> getAllItems() {

        return m_items.values();

    }

    // Adder functions.

    /**
     * Adds/replaces an item to this configuration group
     *   with the specified item object.
     *
     * @param item
     */
    public void addItem(ConfigurationItem item) {

        m_items.put(item.getName(), item);

    }

    // Subgroup functions.

    /**
     * Returns true if containing a subgroup with the given name.
     *
     * @param name
     * @return
     */
    public boolean hasSubgroup(String name) {

        return m_subgroups.containsKey(name);

    }

    /**
     * Returns the configuration subgroup object of the given group name or
     *   null if it does not exist.
     *
     * @param name
     * @return
     */
    public Configuration getSubgroup(String name) {

        return m_subgroups.get(name);

    }

    /**
     * Adds/replaces a subgroup to this configuration group.
     *
     * @param configurationgroup
     */
    public void addSubgroup(Configuration configurationgroup) {

        m_subgroups.put(configurationgroup.getName(), configurationgroup);

    }

    /**
     * Returns a collection of all the subgroup's in this configuration.
     * @return
     */
    public Collection<Configuration> getAllSubgroups() {

        return m_subgroups.values();

    }

    public static class ConfigurationItem {

        private String m_itemname;
        private Object m_value;

        /**
         *
         * @param itemname
         * @param value
         */
        public ConfigurationItem(String itemname, Object value) {

            m_itemname = itemname;
            m_value = value;

        }

        public String getName() {

            return m_itemname;

        }

        public Class<?> getValueType() {

            return m_value.getClass();

        }

        public Object getValue() {

            return m_value;

        }

        /**
         * Sets the value object.
         *
         * @param value
         */
        public void setValue(Object value) {

            m_value = value;

        }

    }

    public static class ConfigurationNumericalItem extends ConfigurationItem {

        /**
         * Minimum bound.
         */
        private Object m_min;

        /**
         * Maximum bound.
         */
        private Object m_max;

        /**
         *
         * @param itemname
         * @param value
         * @param min
         * @param max
         */
        public ConfigurationNumericalItem(String itemname, Object value, Object min, Object max) {

            super(itemname, value);

            m_min = min;
            m_max = max;

        }

        /**
         * May be null.
         *
         * @return
         */
        public Object getMinValue() {

            return m_min;

        }

        /**
         * May be null.
         *
         * @return
         */
        public Object getMaxValue() {

            return m_max;

        }

    }

    public static class ConfigurationOptionItem extends ConfigurationItem {

        private Map<Integer, String> m_options;

        public ConfigurationOptionItem(String itemname, Map<Integer, String> options, int defaultoptionid) {

            super(itemname, defaultoptionid);

            m_options = options;

        }

        public Map<Integer, String> getOptions() {

            return m_options;

        }

    }

    public static class ConfigurationEnumItem<T extends Enum<T>> extends ConfigurationItem {

        private Set<T> m_items;

        public ConfigurationEnumItem(String itemname, Set<T> items, T defaultitem) {

            super(itemname, defaultitem);

            m_items = items;

        }

        public Set<T> getItems() {

            return m_items;

        }

    }
}
